/*
 * Carries one force action from client to server on the ssw:force_action channel. The action
 * travels as a single varint id, taken from a ForceAction through its wire id.
 */
package pl.nordetec.ssw.fabric.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import pl.nordetec.ssw.force.ForceAction;

public record FabricActionPayload(int actionId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FabricActionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_action"));

    /**
     * Encoder and decoder must stay symmetric, with one varint each way. An action id under 128
     * costs a single byte, and an id from 128 to 16383 costs two.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FabricActionPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public FabricActionPayload decode(RegistryFriendlyByteBuf buffer) {
                    return new FabricActionPayload(buffer.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, FabricActionPayload payload) {
                    buffer.writeVarInt(payload.actionId);
                }
            };

    /**
     * Lets callers pass a ForceAction rather than the raw id; only action.wireId() is stored and
     * sent.
     */
    public FabricActionPayload(ForceAction action) {
        this(action.wireId());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
