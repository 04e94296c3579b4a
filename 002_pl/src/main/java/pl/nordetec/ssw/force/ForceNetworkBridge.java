/*
 * Holds a replaceable callback that delivers a ForceSnapshot to a player; until setSender is
 * called, sync does nothing.
 */
package pl.nordetec.ssw.force;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class ForceNetworkBridge {
    private static BiConsumer<ServerPlayer, ForceSnapshot> sender = (player, snapshot) -> { };

    private ForceNetworkBridge() { }

    public static void setSender(BiConsumer<ServerPlayer, ForceSnapshot> newSender) {
        sender = newSender;
    }

    public static void sync(ServerPlayer player, ForceSnapshot snapshot) {
        sender.accept(player, snapshot);
    }
}
