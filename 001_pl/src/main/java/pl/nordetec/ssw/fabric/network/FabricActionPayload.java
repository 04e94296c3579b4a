package pl.nordetec.ssw.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pl.nordetec.ssw.force.ForceAction;

/**
 * Only the action's int wire id crosses the network, not the enum itself.
 */
public record FabricActionPayload(int actionId) implements class_8710 {
    /**
     * The "ssw:force_action" id must match on client and server, or the packet is not recognized.
     */
    public static final class_8710.class_9154<FabricActionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ssw", "force_action"));

    public static final class_9139<class_9129, FabricActionPayload> CODEC =
            new class_9139<>() {
                @Override
                public FabricActionPayload decode(class_9129 buffer) {
                    // The raw int is kept as is; nothing here checks that it names a real action.
                    return new FabricActionPayload(buffer.method_10816());
                }

                @Override
                public void encode(class_9129 buffer, FabricActionPayload payload) {
                    buffer.method_10804(payload.actionId);
                }
            };

    /**
     * Converts an action to its wire id. Both sides must map ids the same way.
     */
    public FabricActionPayload(ForceAction action) {
        this(action.wireId());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
