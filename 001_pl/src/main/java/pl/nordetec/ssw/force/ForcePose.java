/*
 * Lists pose kinds, each with a fixed numeric id, and byId maps an id back to its pose, falling
 * back to NONE when no pose matches.
 */
package pl.nordetec.ssw.force;

public enum ForcePose {
    NONE(0),
    ONE_HAND(1),
    TWO_HANDS(2),
    TRACKING_HAND(3),
    BARRIER(4);

    private final int id;

    ForcePose(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static ForcePose byId(int id) {
        for (ForcePose pose : values()) {
            if (pose.id == id) {
                return pose;
            }
        }
        return NONE;
    }
}
