/*
 * Gives each pose an int id; byId turns an id back into a pose and returns NONE for any id it does
 * not know.
 */
package pl.nordetec.ssw.force;

public enum ForcePose {
    NONE(0),
    ONE_HAND(1),
    TWO_HANDS(2);

    private final int id;

    ForcePose(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static ForcePose byId(int id) {
        for (var pose : values()) {
            if (pose.id == id) return pose;
        }
        return NONE;
    }
}
