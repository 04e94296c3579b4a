/*
 * Reads and writes per-player karma kept in ForceSavedData profiles. Methods accept any Entity but
 * act only on a ServerPlayer: other entities read as 0, and writes to them change nothing and
 * return 0. Every write goes through update, which clamps to -250..250 and skips unchanged values.
 * On a change it saves the value, marks the data dirty, syncs the profile to the player and then
 * tells each registered listener. Helpers turn a karma value into a -1..1 ratio, a 0..1 progress
 * value or an alignment band.
 */
package pl.nordetec.ssw.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.nordetec.ssw.force.ForceProfile;
import pl.nordetec.ssw.force.ForceSavedData;
import pl.nordetec.ssw.force.ForceSystem;

public final class SswKarmaApi {
    public static final int MIN_KARMA = -250;
    public static final int MAX_KARMA = 250;
    public static final int DARK_ALIGNMENT_THRESHOLD = -85;
    public static final int LIGHT_ALIGNMENT_THRESHOLD = 85;
    public static final String EXTERNAL_SOURCE = "external";

    private static final Logger LOGGER = LoggerFactory.getLogger("SSW Karma API");
    /**
     * Copy-on-write lets listeners register or unregister while update is looping over them; each
     * loop sees the list as it was when the loop began.
     */
    private static final List<KarmaChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private SswKarmaApi() {
    }

    public static boolean isKarmaPlayer(Entity entity) {
        return entity instanceof ServerPlayer;
    }

    public static int getKarma(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return ForceSavedData.get(player.getServer()).profile(player).karma();
        }
        return 0;
    }

    public static int setKarma(Entity entity, int value) {
        return setKarma(entity, value, EXTERNAL_SOURCE);
    }

    public static int setKarma(Entity entity, double value) {
        return setKarma(entity, round(value), EXTERNAL_SOURCE);
    }

    /**
     * Returns the karma stored after the update, which may differ from value because of clamping.
     */
    public static int setKarma(Entity entity, int value, String sourceId) {
        if (entity instanceof ServerPlayer player) {
            return update(player, value, sourceId);
        }
        return 0;
    }

    public static int addKarma(Entity entity, int amount) {
        return addKarma(entity, amount, EXTERNAL_SOURCE);
    }

    public static int addKarma(Entity entity, double amount) {
        return addKarma(entity, round(amount), EXTERNAL_SOURCE);
    }

    public static int addKarma(Entity entity, int amount, String sourceId) {
        if (entity instanceof ServerPlayer player) {
            // The sum is clamped inside update. Adding past a bound stops at that bound; a sum
            // beyond the int range is held at its end first, so it cannot wrap to the other bound.
            return update(player, Math.clamp((long) getKarma(player) + amount, Integer.MIN_VALUE,
                    Integer.MAX_VALUE), sourceId);
        }
        return 0;
    }

    /**
     * The message reports the change actually applied, not the amount asked for: at 240, adding 20
     * stores 250 and shows "+10". A result of zero, such as adding at a bound, shows nothing. The
     * true flag puts the message on the action bar instead of in chat. Negative numbers already
     * carry their minus sign from toString.
     */
    public static int addKarmaAndNotify(ServerPlayer player, int amount, String sourceId, Component reason) {
        int previous = getKarma(player);
        int updated = addKarma(player, amount, sourceId);
        int actualDelta = updated - previous;
        if (actualDelta != 0) {
            String signedAmount = actualDelta > 0 ? "+" + actualDelta : Integer.toString(actualDelta);
            player.displayClientMessage(Component.translatable(
                    "message.ssw.karma_changed",
                    signedAmount,
                    reason
            ), true);
        }
        return updated;
    }

    public static int clamp(int value) {
        return Math.max(MIN_KARMA, Math.min(MAX_KARMA, value));
    }

    public static double normalized(Entity entity) {
        return normalized(getKarma(entity));
    }

    /**
     * The value is clamped first, so the result stays in -1..1; for example, -125 gives -0.5 and
     * 400 gives 1.0.
     */
    public static double normalized(int karma) {
        return clamp(karma) / (double) MAX_KARMA;
    }

    public static double progress(Entity entity) {
        return progress(getKarma(entity));
    }

    /**
     * Maps -250 to 0 and 250 to 1; for example, 0 gives (0 + 250) / 500 = 0.5.
     */
    public static double progress(int karma) {
        return (clamp(karma) - MIN_KARMA) / (double) (MAX_KARMA - MIN_KARMA);
    }

    public static KarmaAlignment alignment(Entity entity) {
        return alignment(getKarma(entity));
    }

    /**
     * Both thresholds are inclusive: -85 is DARK, 85 is LIGHT, and -84..84 is BALANCED. The raw
     * value is compared without clamping, which gives the same band because the bounds lie beyond
     * the thresholds.
     */
    public static KarmaAlignment alignment(int karma) {
        if (karma <= DARK_ALIGNMENT_THRESHOLD) {
            return KarmaAlignment.DARK;
        }
        if (karma >= LIGHT_ALIGNMENT_THRESHOLD) {
            return KarmaAlignment.LIGHT;
        }
        return KarmaAlignment.BALANCED;
    }

    public static boolean isDarkSide(Entity entity) {
        return alignment(entity) == KarmaAlignment.DARK;
    }

    public static boolean isLightSide(Entity entity) {
        return alignment(entity) == KarmaAlignment.LIGHT;
    }

    /**
     * Non-players read as 0, so they are never at the minimum or the maximum.
     */
    public static boolean isMinimum(Entity entity) {
        return getKarma(entity) <= MIN_KARMA;
    }

    public static boolean isMaximum(Entity entity) {
        return getKarma(entity) >= MAX_KARMA;
    }

    /**
     * Null is ignored, and a listener already present (by equals) is not added again, so it runs
     * once for each change.
     */
    public static void registerListener(KarmaChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterListener(KarmaChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Applies a requested value: it clamps, stores, marks the save data dirty, syncs the profile
     * to the player and then notifies listeners, in that order.
     */
    private static int update(ServerPlayer player, int requestedValue, String sourceId) {
        ForceSavedData data = ForceSavedData.get(player.getServer());
        ForceProfile profile = data.profile(player);
        int previous = profile.karma();
        int target = clamp(requestedValue);
        // When the clamped target equals the stored value, the method returns early: no dirty
        // mark, no sync and no event. Asking for 300 while at 250 therefore fires nothing.
        if (previous == target) {
            return target;
        }

        profile.setKarma(target);
        // Without the dirty mark, the new value would not be written when the world saves.
        data.setDirty();
        ForceSystem.sync(player, profile);

        // Example: previous 240 and requested 300 give newValue 250 and delta 10, while
        // requestedValue stays 300.
        KarmaChange change = new KarmaChange(
                player,
                previous,
                target,
                requestedValue,
                target - previous,
                sanitizeSource(sourceId)
        );

        for (KarmaChangeListener listener : LISTENERS) {
            // Each listener runs in its own try, so a RuntimeException from one is logged and the
            // rest still run. The karma is already stored and synced by this point, and an Error
            // is not caught.
            try {
                listener.onKarmaChanged(change);
            } catch (RuntimeException exception) {
                LOGGER.error("Karma listener failed for {}", player.getScoreboardName(), exception);
            }
        }
        return target;
    }

    /**
     * A null or blank source is reported to listeners as "external".
     */
    private static String sanitizeSource(String sourceId) {
        return sourceId == null || sourceId.isBlank() ? EXTERNAL_SOURCE : sourceId;
    }

    /**
     * NaN and infinities become 0; finite values round half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    private static int round(double value) {
        return Double.isFinite(value) ? (int) Math.round(value) : 0;
    }
}
