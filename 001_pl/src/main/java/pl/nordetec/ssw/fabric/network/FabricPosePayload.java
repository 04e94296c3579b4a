/*
 * Tells clients that an entity should hold a ForcePose for a number of ticks, packed as three
 * varints on ssw:force_pose.
 */
package pl.nordetec.ssw.fabric.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import pl.nordetec.ssw.force.ForcePose;

public record FabricPosePayload(int entityId, int poseId, int durationTicks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FabricPosePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_pose"));

    /**
     * Write and read order is entityId, then poseId, then durationTicks. A duration of 200 ticks
     * takes two varint bytes because it exceeds 127.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FabricPosePayload> CODEC =
            StreamCodec.of(
                    (buffer, payload) -> {
                        buffer.writeVarInt(payload.entityId);
                        buffer.writeVarInt(payload.poseId);
                        buffer.writeVarInt(payload.durationTicks);
                    },
                    buffer -> new FabricPosePayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt())
            );

    /**
     * Lets senders pass a ForcePose; only its id goes on the wire, and the client receiver maps it
     * back with ForcePose.byId.
     */
    public FabricPosePayload(int entityId, ForcePose pose, int durationTicks) {
        this(entityId, pose.id(), durationTicks);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
