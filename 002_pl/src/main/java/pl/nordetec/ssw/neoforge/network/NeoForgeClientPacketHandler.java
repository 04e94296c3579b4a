/*
 * Passes a received force-state snapshot straight to ClientForceState.update on the client.
 */
package pl.nordetec.ssw.neoforge.network;

import pl.nordetec.ssw.client.ClientForceState;

public final class NeoForgeClientPacketHandler {
    private NeoForgeClientPacketHandler() {}

    public static void handle(NeoForgeSyncPayload payload) {
        ClientForceState.update(payload.snapshot());
    }
}
