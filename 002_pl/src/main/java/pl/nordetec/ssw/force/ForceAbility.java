/*
 * Lists the six force abilities, each with a numeric id, a translation key for its display name
 * and a four-letter short label; byId turns a stored id back into an ability.
 */
package pl.nordetec.ssw.force;

public enum ForceAbility {
    PUSH(0, "ability.ssw.push", "PUSH"),
    PULL(1, "ability.ssw.pull", "PULL"),
    BARRIER(2, "ability.ssw.barrier", "BARR"),
    MIND_CONTROL(3, "ability.ssw.mind_control", "MIND"),
    STASIS(4, "ability.ssw.stasis", "STAS"),
    LEAP(5, "ability.ssw.leap", "LEAP");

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
     * Compares the id field, not the ordinal; an id that matches nothing falls back to PUSH
     * instead of null.
     */
    public static ForceAbility byId(int id) {
        for (ForceAbility ability : values()) {
            if (ability.id == id) return ability;
        }
        return PUSH;
    }
}
