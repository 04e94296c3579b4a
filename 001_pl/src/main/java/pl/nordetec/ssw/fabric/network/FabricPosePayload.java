package pl.nordetec.ssw.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import pl.nordetec.ssw.force.ForcePose;

/**
 * The pose travels as its int id, and durationTicks is in ticks.
 */
public record FabricPosePayload(int entityId, int poseId, int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<FabricPosePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ssw", "force_pose"));

    /**
     * The fields are written and read in the same order: entity, pose, duration.
     */
    public static final class_9139<class_9129, FabricPosePayload> CODEC =
            class_9139.method_56437(
                    (buffer, payload) -> {
                        buffer.method_10804(payload.entityId);
                        buffer.method_10804(payload.poseId);
                        buffer.method_10804(payload.durationTicks);
                    },
                    buffer -> new FabricPosePayload(buffer.method_10816(), buffer.method_10816(), buffer.method_10816())
            );

    /**
     * Convenience constructor that stores pose.id(). The receiver restores the pose with
     * ForcePose.byId.
     */
    public FabricPosePayload(int entityId, ForcePose pose, int durationTicks) {
        this(entityId, pose.id(), durationTicks);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
