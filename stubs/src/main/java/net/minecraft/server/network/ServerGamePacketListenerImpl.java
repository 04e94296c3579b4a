// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a player's connection; packets sent wait in an outbox for the host to deliver.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    public ServerPlayer player;
    /** Packets sent to this player's client, oldest first (the host takes them out and delivers them). */
    public final List<Packet<?>> outbox = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    @Override
    public ServerPlayer getPlayer() {
        return player;
    }

    @Override
    public void send(Packet<?> packet) {
        outbox.add(packet);
    }
}
