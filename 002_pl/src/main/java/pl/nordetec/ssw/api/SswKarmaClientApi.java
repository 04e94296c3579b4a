/*
 * Client-side karma queries that read the synced value held in ClientForceState. They pass it
 * through SswKarmaApi's conversions, so the ratio, progress and band follow the same rules as on
 * the server.
 */
package pl.nordetec.ssw.api;

import pl.nordetec.ssw.client.ClientForceState;

public final class SswKarmaClientApi {
    private SswKarmaClientApi() {
    }

    public static int getLocalKarma() {
        return ClientForceState.get().karma();
    }

    public static double normalized() {
        return SswKarmaApi.normalized(getLocalKarma());
    }

    public static double progress() {
        return SswKarmaApi.progress(getLocalKarma());
    }

    public static KarmaAlignment alignment() {
        return SswKarmaApi.alignment(getLocalKarma());
    }
}
