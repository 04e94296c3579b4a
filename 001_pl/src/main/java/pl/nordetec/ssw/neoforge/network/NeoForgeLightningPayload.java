/*
 * Network payload that carries one force lightning effect from server to clients: three entity
 * ids, a duration, a random seed and whether it comes from the hand. CODEC writes and reads the
 * six fields in the same fixed order, and that order is the entire wire format.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record NeoForgeLightningPayload(
        int ownerId,
        int sourceId,
        int targetId,
        int durationTicks,
        int seed,
        boolean fromHand
) implements CustomPacketPayload {
    public static final Type<NeoForgeLightningPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ssw", "force_lightning")
    );

    /**
     * Write and read order must match field for field; reordering one side shifts every later
     * field onto the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NeoForgeLightningPayload> CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeVarInt(value.ownerId);
                buffer.writeVarInt(value.sourceId);
                buffer.writeVarInt(value.targetId);
                buffer.writeVarInt(value.durationTicks);
                // The seed uses a fixed four-byte int because a VarInt spends five bytes on any
                // negative value, so a seed anywhere in the int range costs at most four bytes
                // here.
                buffer.writeInt(value.seed);
                buffer.writeBoolean(value.fromHand);
            },
            buffer -> new NeoForgeLightningPayload(
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readInt(),
                    buffer.readBoolean()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
