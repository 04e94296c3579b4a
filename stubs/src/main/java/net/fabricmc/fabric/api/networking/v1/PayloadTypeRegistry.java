// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): the payload types and codecs of each play direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>("play client-to-server");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>("play server-to-client");

    private final String direction;
    private final Map<ResourceLocation, CustomPacketPayload.TypeAndCodec<? super B, ? extends CustomPacketPayload>> types = new LinkedHashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(CustomPacketPayload.Type<T> id, StreamCodec<? super B, T> codec) {
        if (types.containsKey(id.id())) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered for " + direction);
        }
        // A codec that reads and writes any supertype of B serves B itself.
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(id, (StreamCodec<B, T>) codec);
        types.put(id.id(), entry);
        return entry;
    }

    // For the host: the type and codec registered under an id in this direction, or null.
    public synchronized CustomPacketPayload.TypeAndCodec<? super B, ? extends CustomPacketPayload> get(ResourceLocation id) {
        return types.get(id);
    }

    @Override
    public String toString() {
        return direction;
    }
}
