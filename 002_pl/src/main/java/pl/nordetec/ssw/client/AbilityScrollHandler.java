/*
 * Maps a scroll delta to an ability-rotation request. A positive delta rotates to the previous
 * ability, a negative one to the next, and zero sends nothing.
 */
package pl.nordetec.ssw.client;

import pl.nordetec.ssw.force.ForceAction;

public final class AbilityScrollHandler {
    private AbilityScrollHandler() {
    }

    public static void scroll(double delta) {
        if (delta > 0) {
            ClientForceNetworkBridge.send(ForceAction.ROTATE_ABILITIES_PREVIOUS);
        } else if (delta < 0) {
            ClientForceNetworkBridge.send(ForceAction.ROTATE_ABILITIES_NEXT);
        }
    }
}
