/*
 * Carries one client-to-server action request as a single var-int on the "ssw:force_action"
 * channel. The ForceAction constructor turns an action into its wire id, and the codec writes and
 * reads only that id. The server handler registered in NeoForgeNetwork maps the id back with
 * ForceAction.byId.
 */
package pl.nordetec.ssw.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import pl.nordetec.ssw.force.ForceAction;

public record NeoForgeActionPayload(int actionId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NeoForgeActionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ssw", "force_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NeoForgeActionPayload> CODEC = new StreamCodec<>() {
        @Override
        public NeoForgeActionPayload decode(RegistryFriendlyByteBuf buffer) {
            // Reads exactly the one var-int that encode writes, so both sides must keep this
            // single-field layout in step.
            return new NeoForgeActionPayload(buffer.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, NeoForgeActionPayload value) {
            buffer.writeVarInt(value.actionId);
        }
    };

    public NeoForgeActionPayload(ForceAction action) {
        this(action.wireId());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
