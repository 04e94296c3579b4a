/*
 * Registers the mod's four custom payloads with NeoForge and offers static send helpers for each
 * direction. The client sends force actions, which the server hands to ForceSystem. The server
 * sends a player's own snapshot to that player. It sends pose and lightning effects to the player
 * and everyone tracking them, where the client handlers update ClientForcePoseState and
 * ClientForceLightningState. initialize must be called before the mod bus fires payload
 * registration.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pl.nordetec.ssw.client.ClientForceLightningState;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.force.ForceSnapshot;
import pl.nordetec.ssw.force.ForceSystem;

public final class NeoForgeNetwork {
    private NeoForgeNetwork() {
    }

    public static void initialize(IEventBus modBus) {
        modBus.addListener(NeoForgeNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All four payloads share the version string "2", which NeoForge compares between client
        // and server when negotiating these channels.
        PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(
                NeoForgeActionPayload.TYPE,
                NeoForgeActionPayload.CODEC,
                (payload, context) -> {
                    // Only a server-side player can trigger abilities; if the context holds
                    // anything else, the action is dropped with no reply.
                    if (context.player() instanceof ServerPlayer player) {
                        // The payload carries a numeric id, which is mapped back to a ForceAction
                        // here.
                        ForceSystem.handleAction(player, ForceAction.byId(payload.actionId()));
                    }
                }
        );
        registrar.playToClient(
                NeoForgeSyncPayload.TYPE,
                NeoForgeSyncPayload.CODEC,
                (payload, context) -> NeoForgeClientPacketHandler.handle(payload)
        );
        registrar.playToClient(
                NeoForgePosePayload.TYPE,
                NeoForgePosePayload.CODEC,
                (payload, context) -> ClientForcePoseState.update(
                        payload.entityId(),
                        ForcePose.byId(payload.poseId()),
                        payload.durationTicks()
                )
        );
        registrar.playToClient(
                NeoForgeLightningPayload.TYPE,
                NeoForgeLightningPayload.CODEC,
                (payload, context) -> ClientForceLightningState.update(
                        payload.ownerId(),
                        payload.sourceId(),
                        payload.targetId(),
                        payload.durationTicks(),
                        payload.seed(),
                        payload.fromHand()
                )
        );
    }

    public static void sendAction(ForceAction action) {
        PacketDistributor.sendToServer(new NeoForgeActionPayload(action));
    }

    /**
     * Goes only to the given player, unlike the pose and lightning updates below.
     */
    public static void sendState(ServerPlayer player, ForceSnapshot snapshot) {
        PacketDistributor.sendToPlayer(player, new NeoForgeSyncPayload(snapshot));
    }

    public static void sendPose(ServerPlayer player, ForcePose pose, int durationTicks) {
        // Sent to the player as well as to trackers, so the player's own client shows the pose
        // too.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new NeoForgePosePayload(player.getId(), pose, durationTicks)
        );
    }

    public static void sendLightning(
            ServerPlayer owner,
            int sourceId,
            int targetId,
            int durationTicks,
            int seed,
            boolean fromHand
    ) {
        // The owner's entity id is added so clients can tie the effect to its caster; the other
        // arguments pass through unchanged.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                owner,
                new NeoForgeLightningPayload(owner.getId(), sourceId, targetId, durationTicks, seed, fromHand)
        );
    }
}
