/*
 * Holds a replaceable sink for force actions, so client code can send them without knowing the
 * transport. Until setSender is called, the default sink discards every action.
 */
package pl.nordetec.ssw.client;

import java.util.function.Consumer;

import pl.nordetec.ssw.force.ForceAction;

public final class ClientForceNetworkBridge {
    private static Consumer<ForceAction> sender = action -> {
    };

    private ClientForceNetworkBridge() {
    }

    public static void setSender(Consumer<ForceAction> newSender) {
        sender = newSender;
    }

    public static void send(ForceAction action) {
        sender.accept(action);
    }
}
