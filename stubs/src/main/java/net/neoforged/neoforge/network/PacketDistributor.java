// Stand-in for NeoForge (plain host for the ssw mod, written from its calls): sends payloads to the server or to chosen players.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.neoforge.NeoForgePayloads;

public final class PacketDistributor {
    // The plain tracking range: the default view distance of 10 chunks, in blocks, on each horizontal axis.
    private static final double TRACKING_RANGE = 10 * 16;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NeoForgePayloads.sendToServer(payload);
        for (CustomPacketPayload more : payloads) {
            NeoForgePayloads.sendToServer(more);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NeoForgePayloads.sendToClient(player, payload);
        for (CustomPacketPayload more : payloads) {
            NeoForgePayloads.sendToClient(player, more);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) {
            throw new IllegalStateException("Cannot send to players tracking an entity from the client side");
        }
        List<ServerPlayer> targets = new ArrayList<>();
        // NeoForge picks the receivers through the server's entity tracker, whose range depends on
        // the entity type and the view distance; this stub takes every player of the level within
        // a fixed 160-block square around the entity.
        for (ServerPlayer player : level.players()) {
            if (player != entity
                    && Math.abs(player.getX() - entity.getX()) <= TRACKING_RANGE
                    && Math.abs(player.getZ() - entity.getZ()) <= TRACKING_RANGE) {
                targets.add(player);
            }
        }
        if (entity instanceof ServerPlayer self) {
            targets.add(self);
        }
        for (ServerPlayer target : targets) {
            sendToPlayer(target, payload, payloads);
        }
    }
}
