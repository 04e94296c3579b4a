// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client side's handler of game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
