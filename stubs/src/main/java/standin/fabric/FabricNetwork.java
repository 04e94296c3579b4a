// Stand-in host (not part of Minecraft): Fabric's play networking: payloads encoded with their codec, decoded and handed to the other side's receiver.
package standin.fabric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A payload travels as bytes: its type id, then what its codec writes, in a RegistryFriendlyByteBuf. The receiving
 * side reads the id, finds the codec registered for it in its direction, decodes, and calls the receiver registered
 * for that type on that side. Delivery is immediate, on the calling thread. The server's payloads reach the client
 * in this JVM when they are sent to the server player that is the client's player; payloads for other players
 * (who have no client here) are decoded the same way and kept in {@link #sentTo}.
 */
public final class FabricNetwork {
    private static final Map<ResourceLocation, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new LinkedHashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> SENT_TO_PLAYERS = new LinkedHashMap<>();

    private FabricNetwork() {
    }

    public static synchronized <T extends CustomPacketPayload> boolean registerServerReceiver(CustomPacketPayload.Type<T> type,
            ServerPlayNetworking.PlayPayloadHandler<T> handler) {
        requireRegistered(PayloadTypeRegistry.playC2S(), type.id());
        return SERVER_RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static synchronized <T extends CustomPacketPayload> boolean registerClientReceiver(CustomPacketPayload.Type<T> type,
            ClientPlayNetworking.PlayPayloadHandler<T> handler) {
        requireRegistered(PayloadTypeRegistry.playS2C(), type.id());
        return CLIENT_RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    // Server to one player's client.
    @SuppressWarnings("unchecked")
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        ByteBuf wire = encode(PayloadTypeRegistry.playS2C(), payload, player.server.registryAccess());
        Minecraft client = FabricHost.client();
        LocalPlayer local = client == null ? null : client.player;
        boolean toLocalClient = local != null && client.level != null && local.getUUID().equals(player.getUUID());
        RegistryAccess access = toLocalClient ? client.level.registryAccess() : player.server.registryAccess();
        CustomPacketPayload decoded = decode(PayloadTypeRegistry.playS2C(), wire, access);
        ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler;
        synchronized (FabricNetwork.class) {
            SENT_TO_PLAYERS.computeIfAbsent(player.getUUID(), uuid -> new ArrayList<>()).add(decoded);
            handler = (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) CLIENT_RECEIVERS.get(decoded.type().id());
        }
        if (toLocalClient && handler != null) {
            handler.receive(decoded, new ClientContext(client, local));
        }
    }

    // The client's player to the server running in this JVM.
    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = FabricHost.client();
        if (client == null || client.player == null || client.level == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        MinecraftServer server = client.getSingleplayerServer();
        ServerPlayer sender = server == null ? null : server.getPlayerList().getPlayer(client.player.getUUID());
        if (sender == null) {
            throw new IllegalStateException("The client's player is not on a server in this JVM");
        }
        ByteBuf wire = encode(PayloadTypeRegistry.playC2S(), payload, client.level.registryAccess());
        CustomPacketPayload decoded = decode(PayloadTypeRegistry.playC2S(), wire, server.registryAccess());
        ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler;
        synchronized (FabricNetwork.class) {
            handler = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) SERVER_RECEIVERS.get(decoded.type().id());
        }
        // A payload without a receiver on the server is dropped, as the server has nothing to do with it.
        if (handler != null) {
            handler.receive(decoded, new ServerContext(sender));
        }
    }

    // For the host: what the server sent to a player, decoded, oldest first.
    public static synchronized List<CustomPacketPayload> sentTo(ServerPlayer player) {
        return List.copyOf(SENT_TO_PLAYERS.getOrDefault(player.getUUID(), List.of()));
    }

    private static void requireRegistered(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, ResourceLocation id) {
        if (registry.get(id) == null) {
            throw new IllegalArgumentException("No payload type " + id + " is registered for " + registry);
        }
    }

    @SuppressWarnings("unchecked")
    private static ByteBuf encode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload, RegistryAccess access) {
        ResourceLocation id = payload.type().id();
        CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> entry = registry.get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Cannot send payload " + id + ": no payload type is registered for " + registry);
        }
        ByteBuf wire = Unpooled.buffer();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(wire, access);
        buffer.writeResourceLocation(id);
        ((StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec()).encode(buffer, payload);
        return wire;
    }

    private static CustomPacketPayload decode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, ByteBuf wire, RegistryAccess access) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(wire, access);
        ResourceLocation id = buffer.readResourceLocation();
        CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> entry = registry.get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Received payload " + id + ": no payload type is registered for " + registry);
        }
        CustomPacketPayload decoded = entry.codec().decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than its codec read, " + buffer.readableBytes() + " bytes extra");
        }
        return decoded;
    }

    private record ServerContext(ServerPlayer player) implements ServerPlayNetworking.Context {
    }

    private record ClientContext(Minecraft client, LocalPlayer player) implements ClientPlayNetworking.Context {
    }
}
