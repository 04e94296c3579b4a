/*
 * Holds one replaceable callback that forwards force-lightning effect data for a player, so
 * callers use send without depending on how it is delivered. Until setSender runs, the default
 * sender does nothing and calls are dropped.
 */
package pl.nordetec.ssw.force;

import net.minecraft.server.level.ServerPlayer;

public final class ForceLightningNetworkBridge {
    private static Sender sender = (owner, source, target, duration, seed, fromHand) -> {};

    private ForceLightningNetworkBridge() {}

    public static void setSender(Sender newSender) {
        sender = newSender;
    }

    public static void send(ServerPlayer owner, int sourceEntityId, int targetEntityId, int durationTicks, int seed, boolean fromHand) {
        sender.send(owner, sourceEntityId, targetEntityId, durationTicks, seed, fromHand);
    }

    @FunctionalInterface
    public interface Sender {
        void send(ServerPlayer owner, int sourceEntityId, int targetEntityId, int durationTicks, int seed, boolean fromHand);
    }
}
