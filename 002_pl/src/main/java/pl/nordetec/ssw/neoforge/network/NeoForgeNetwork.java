/*
 * Registers the mod's three custom payloads with NeoForge and offers static send helpers for them.
 * initialize must be given the mod event bus so that registerPayloads runs when
 * RegisterPayloadHandlersEvent fires, and the send methods depend on that registration. Actions go
 * from client to server into ForceSystem. State snapshots and pose changes go from server to
 * client into the client-side state holders.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.force.ForceSnapshot;
import pl.nordetec.ssw.force.ForceSystem;

public final class NeoForgeNetwork {
    private NeoForgeNetwork() {}

    public static void initialize(IEventBus modBus) {
        modBus.addListener(NeoForgeNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "2" is the version these payloads are registered under; raise it whenever any payload
        // codec's field layout changes.
        PayloadRegistrar registrar = event.registrar("2");

        registrar.playToServer(
                NeoForgeActionPayload.TYPE,
                NeoForgeActionPayload.CODEC,
                (payload, context) -> {
                    Player player = context.player();
                    // Only a ServerPlayer can be handed to ForceSystem, so a payload from any
                    // other kind of player is ignored.
                    if (player instanceof ServerPlayer serverPlayer) {
                        ForceSystem.handleAction(serverPlayer, ForceAction.byId(payload.actionId()));
                    }
                });

        registrar.playToClient(
                NeoForgeSyncPayload.TYPE,
                NeoForgeSyncPayload.CODEC,
                (payload, context) -> NeoForgeClientPacketHandler.handle(payload));

        registrar.playToClient(
                NeoForgePosePayload.TYPE,
                NeoForgePosePayload.CODEC,
                (payload, context) -> ClientForcePoseState.update(payload.entityId(), ForcePose.byId(payload.poseId()), payload.durationTicks()));
    }

    public static void sendAction(ForceAction action) {
        PacketDistributor.sendToServer(new NeoForgeActionPayload(action));
    }

    public static void sendState(ServerPlayer player, ForceSnapshot snapshot) {
        PacketDistributor.sendToPlayer(player, new NeoForgeSyncPayload(snapshot));
    }

    public static void sendPose(ServerPlayer player, ForcePose pose, int durationTicks) {
        // Sends to every client tracking the player plus the player's own client, carrying the
        // player's entity id so each receiver knows whose pose to set.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new NeoForgePosePayload(player.getId(), pose, durationTicks));
    }

}
