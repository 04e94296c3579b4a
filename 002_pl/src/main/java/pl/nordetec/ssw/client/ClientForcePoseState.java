/*
 * Tracks client-side force poses per entity id with a tick countdown. update replaces or removes
 * an entity's entry, pose answers NONE for unknown ids, and tick decrements every entry and drops
 * the expired ones.
 */
package pl.nordetec.ssw.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.nordetec.ssw.force.ForcePose;

public final class ClientForcePoseState {
    private static final Map<Integer, PoseState> POSES = new HashMap<>();

    private ClientForcePoseState() {
    }

    public static void update(int entityId, ForcePose pose, int durationTicks) {
        // NONE or a non-positive duration clears the entry instead of storing it, so a stored
        // state always has at least one tick left.
        if (pose == ForcePose.NONE || durationTicks <= 0) {
            POSES.remove(entityId);
            return;
        }
        POSES.put(entityId, new PoseState(pose, durationTicks));
    }

    public static ForcePose pose(int entityId) {
        PoseState state = POSES.get(entityId);
        return state == null ? ForcePose.NONE : state.pose;
    }

    public static void tick() {
        Iterator<Map.Entry<Integer, PoseState>> iterator = POSES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PoseState> entry = iterator.next();
            // Duration 1 is removed on the first tick; duration 3 becomes 2, then 1, and is
            // removed on the third tick.
            int next = entry.getValue().remaining - 1;
            if (next <= 0) {
                iterator.remove();
            } else {
                entry.setValue(new PoseState(entry.getValue().pose, next));
            }
        }
    }

    public static void clear() {
        POSES.clear();
    }

    private record PoseState(ForcePose pose, int remaining) {
    }
}
