// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a packet, handled by a listener on the receiving side.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
