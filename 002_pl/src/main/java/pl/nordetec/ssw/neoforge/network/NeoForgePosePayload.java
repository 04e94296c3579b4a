/*
 * Carries a pose change from server to clients as three var-ints: entity id, pose id and duration
 * in ticks. The ForcePose constructor stores pose.id(), and the client handler turns it back into
 * a pose with ForcePose.byId.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import pl.nordetec.ssw.force.ForcePose;

public record NeoForgePosePayload(int entityId, int poseId, int durationTicks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NeoForgePosePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_pose"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NeoForgePosePayload> CODEC = StreamCodec.of(
            (buffer, value) -> {
                // The write order must match the read order below (entity id, pose id, then
                // duration), or the fields are swapped on arrival.
                buffer.writeVarInt(value.entityId);
                buffer.writeVarInt(value.poseId);
                buffer.writeVarInt(value.durationTicks);
            },
            buffer -> new NeoForgePosePayload(
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt()));

    /**
     * Lets senders pass a ForcePose; only its numeric id goes on the wire.
     */
    public NeoForgePosePayload(int entityId, ForcePose pose, int durationTicks) {
        this(entityId, pose.id(), durationTicks);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
