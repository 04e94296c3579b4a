/*
 * Holds a swappable callback that sends a player's pose together with its duration in ticks. The
 * default sender discards every call, so nothing is sent until setSender installs another one.
 */
package pl.nordetec.ssw.force;

import net.minecraft.server.level.ServerPlayer;

/** Decouples Force gameplay from the networking layer. */
public final class ForcePoseNetworkBridge {
    @FunctionalInterface
    public interface Sender {
        void send(ServerPlayer player, ForcePose pose, int durationTicks);
    }

    private static Sender sender = (player, pose, durationTicks) -> { };

    private ForcePoseNetworkBridge() {
    }

    public static void setSender(Sender newSender) {
        sender = newSender;
    }

    public static void send(ServerPlayer player, ForcePose pose, int durationTicks) {
        sender.send(player, pose, durationTicks);
    }
}
