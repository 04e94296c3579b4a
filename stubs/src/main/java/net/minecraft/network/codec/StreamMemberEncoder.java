// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a value's own write method (value first).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
