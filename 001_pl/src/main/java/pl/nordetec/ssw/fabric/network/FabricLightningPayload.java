/*
 * Describes one force lightning effect for the client, sent on ssw:force_lightning. It holds the
 * owner, source and target entity ids, how many ticks the effect lasts, a random seed and whether
 * it comes from the hand.
 */
package pl.nordetec.ssw.fabric.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record FabricLightningPayload(
        int ownerId,
        int sourceId,
        int targetId,
        int durationTicks,
        int seed,
        boolean fromHand
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FabricLightningPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_lightning"));

    /**
     * Fields are written and read in the same fixed order, so changing one side alone misaligns
     * every later field. The seed uses a fixed four-byte int because any int value may occur, and
     * a negative varint would take five bytes. With ids under 128 and a duration of 40, the body
     * is 4 + 4 + 1 = 9 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FabricLightningPayload> CODEC =
            StreamCodec.of(
                    (buffer, payload) -> {
                        buffer.writeVarInt(payload.ownerId);
                        buffer.writeVarInt(payload.sourceId);
                        buffer.writeVarInt(payload.targetId);
                        buffer.writeVarInt(payload.durationTicks);
                        buffer.writeInt(payload.seed);
                        buffer.writeBoolean(payload.fromHand);
                    },
                    buffer -> new FabricLightningPayload(
                            buffer.readVarInt(),
                            buffer.readVarInt(),
                            buffer.readVarInt(),
                            buffer.readVarInt(),
                            buffer.readInt(),
                            buffer.readBoolean()
                    )
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
