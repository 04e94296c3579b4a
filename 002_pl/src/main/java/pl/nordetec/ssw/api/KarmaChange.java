/*
 * One applied karma update passed to listeners: requestedValue is before clamping, and delta
 * equals newValue minus previousValue.
 */
package pl.nordetec.ssw.api;

import net.minecraft.server.level.ServerPlayer;

public record KarmaChange(
        ServerPlayer player,
        int previousValue,
        int newValue,
        int requestedValue,
        int delta,
        String sourceId
) {
}
