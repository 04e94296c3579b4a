/*
 * Holds the mod's id and display name; initialize has an empty body.
 */
package pl.nordetec.ssw;

public final class SswMod {
    public static final String MOD_ID = "ssw";
    public static final String MOD_NAME = "Tomvar's Star Wars Mod";

    private SswMod() {
    }

    public static void initialize() {
    }
}
