package pl.nordetec.ssw.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record FabricLightningPayload(
        int ownerId,
        int sourceId,
        int targetId,
        int durationTicks,
        int seed,
        boolean fromHand
) implements class_8710 {

    /**
     * The "ssw:force_lightning" id must be the same on both sides.
     */
    public static final class_8710.class_9154<FabricLightningPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ssw", "force_lightning"));

    /**
     * The reader must consume fields in the same order the writer emits them: owner, source,
     * target, duration, seed, fromHand. Swapping any two would assign values to the wrong fields.
     */
    public static final class_9139<class_9129, FabricLightningPayload> CODEC =
            class_9139.method_56437(
                    (buffer, payload) -> {
                        buffer.method_10804(payload.ownerId);
                        buffer.method_10804(payload.sourceId);
                        buffer.method_10804(payload.targetId);
                        buffer.method_10804(payload.durationTicks);
                        // The seed uses the writer paired with readInt, a fixed four bytes, so any
                        // int value, including negatives, passes through unchanged.
                        buffer.method_53002(payload.seed);
                        buffer.method_52964(payload.fromHand);
                    },
                    buffer -> new FabricLightningPayload(
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.method_10816(),
                            buffer.readInt(),
                            buffer.readBoolean()
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
