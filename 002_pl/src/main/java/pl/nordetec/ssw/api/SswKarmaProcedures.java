/*
 * Wrappers over SswKarmaApi that take and return doubles and strings instead of ints and enums.
 * Reads come back as doubles, and the setters discard the karma that results. Like the API, they
 * only affect server players.
 */
package pl.nordetec.ssw.api;

import net.minecraft.world.entity.Entity;

public final class SswKarmaProcedures {
    private SswKarmaProcedures() {
    }

    public static double get(Entity entity) {
        return SswKarmaApi.getKarma(entity);
    }

    /**
     * The value is rounded half up, and NaN or an infinity sets karma to 0.
     */
    public static void set(Entity entity, double value) {
        SswKarmaApi.setKarma(entity, value);
    }

    public static void add(Entity entity, double amount) {
        SswKarmaApi.addKarma(entity, amount);
    }

    public static boolean isDarkSide(Entity entity) {
        return SswKarmaApi.isDarkSide(entity);
    }

    public static boolean isLightSide(Entity entity) {
        return SswKarmaApi.isLightSide(entity);
    }

    public static boolean isMinimum(Entity entity) {
        return SswKarmaApi.isMinimum(entity);
    }

    public static boolean isMaximum(Entity entity) {
        return SswKarmaApi.isMaximum(entity);
    }

    public static double normalized(Entity entity) {
        return SswKarmaApi.normalized(entity);
    }

    public static double progress(Entity entity) {
        return SswKarmaApi.progress(entity);
    }

    /**
     * Gives the enum name, so the result is "DARK", "BALANCED" or "LIGHT".
     */
    public static String alignment(Entity entity) {
        return SswKarmaApi.alignment(entity).name();
    }

    public static double minimumValue() {
        return SswKarmaApi.MIN_KARMA;
    }

    public static double maximumValue() {
        return SswKarmaApi.MAX_KARMA;
    }
}
