/*
 * Lists the Force abilities, each with a numeric id, a translation key for its display name and a
 * four-letter short name. byId resolves an id by scanning for a matching id field rather than by
 * ordinal.
 */
package pl.nordetec.ssw.force;

public enum ForceAbility {
    PUSH(0, "ability.ssw.push", "PUSH"),
    PULL(1, "ability.ssw.pull", "PULL"),
    BARRIER(2, "ability.ssw.barrier", "BARR"),
    MIND_CONTROL(3, "ability.ssw.mind_control", "MIND"),
    STASIS(4, "ability.ssw.stasis", "STAS"),
    LEAP(5, "ability.ssw.leap", "LEAP"),
    REPULSE(6, "ability.ssw.repulse", "REPL"),
    HEAL(7, "ability.ssw.heal", "HEAL"),
    DASH(8, "ability.ssw.dash", "DASH"),
    WAVE(9, "ability.ssw.wave", "WAVE"),
    LIGHTNING(10, "ability.ssw.lightning", "LGTN");

    private final int id;
    private final String translationKey;
    private final String shortName;

    ForceAbility(int id, String translationKey, String shortName) {
        this.id = id;
        this.translationKey = translationKey;
        this.shortName = shortName;
    }

    public int id() {
        return id;
    }

    public String translationKey() {
        return translationKey;
    }

    public String shortName() {
        return shortName;
    }

    /**
     * Any id without a match, such as -1 or 11, returns PUSH instead of null.
     */
    public static ForceAbility byId(int id) {
        for (ForceAbility ability : values()) {
            if (ability.id == id) {
                return ability;
            }
        }
        return PUSH;
    }
}
