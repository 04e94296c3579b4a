package pl.nordetec.ssw.client;

import java.util.Arrays;

import pl.nordetec.ssw.force.ForceAbility;
import pl.nordetec.ssw.force.ForceSnapshot;

/**
 * The local player's force state as last synced by the server. Before the first sync it holds the
 * values of a fresh profile, so the HUD and screens can read it at any time.
 */
public final class ClientForceState {
    private static final int ADVANCED_SKILL_COUNT = 14;

    private static volatile ForceSnapshot snapshot = new ForceSnapshot(
            100.0F, 100.0F, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, false, false, 0, 0, 0, 0, 0, 0, 0, 0,
            new int[ADVANCED_SKILL_COUNT],
            Arrays.stream(ForceAbility.values()).mapToInt(ForceAbility::id).toArray(),
            0);

    private ClientForceState() {
    }

    public static ForceSnapshot get() {
        return snapshot;
    }

    public static void update(ForceSnapshot snapshot) {
        ClientForceState.snapshot = snapshot;
    }
}
