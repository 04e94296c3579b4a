// Stand-in host (not part of Minecraft): NeoForge's payload table and the in-JVM connection between the client and the server.
package standin.neoforge;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Sending encodes the payload with the codec registered for its type and direction into a fresh buffer;
 * the receiving side decodes those bytes with the same codec and hands the result to the registered
 * handler. Both sides live in this JVM, so delivery happens at once, on the calling thread.
 */
public final class NeoForgePayloads {
    public enum Direction { TO_SERVER, TO_CLIENT }

    private record Channel<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, String version) {
    }

    /** One sent payload: its direction and type, who it went to, its size on the wire, and whether a receiver handled it. */
    public record Sent(Direction direction, ResourceLocation type, String target, int bytes, boolean handled) {
    }

    private record Context(Player player) implements IPayloadContext {
    }

    private static final Map<Direction, Map<ResourceLocation, Channel<?>>> CHANNELS = Map.of(
            Direction.TO_SERVER, new LinkedHashMap<>(), Direction.TO_CLIENT, new LinkedHashMap<>());
    // The most recent sends, oldest first; the host keeps a bounded log so a long run does not grow without end.
    private static final int SENT_LOG_SIZE = 4096;
    private static final ArrayDeque<Sent> SENT = new ArrayDeque<>();

    private NeoForgePayloads() {
    }

    public static synchronized <T extends CustomPacketPayload> void register(Direction direction, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        Map<ResourceLocation, Channel<?>> channels = CHANNELS.get(direction);
        if (channels.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered " + direction);
        }
        channels.put(type.id(), new Channel<>(type, codec, handler, version));
    }

    /** The registrar version the payload was registered under, or null when it is not registered for that direction. */
    public static synchronized String version(Direction direction, ResourceLocation type) {
        Channel<?> channel = CHANNELS.get(direction).get(type);
        return channel == null ? null : channel.version();
    }

    public static synchronized List<ResourceLocation> registered(Direction direction) {
        return List.copyOf(CHANNELS.get(direction).keySet());
    }

    public static synchronized List<Sent> sent() {
        return List.copyOf(SENT);
    }

    /** From the client's local player to the server, handled as sent by the matching server player. */
    public static void sendToServer(CustomPacketPayload payload) {
        Channel<?> channel = channel(Direction.TO_SERVER, payload);
        Minecraft minecraft = client();
        LocalPlayer local = minecraft == null ? null : minecraft.player;
        MinecraftServer server = minecraft == null ? null : minecraft.getSingleplayerServer();
        if (local == null || server == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: the client is not connected");
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: no server player for " + local.getUUID());
        }
        deliver(Direction.TO_SERVER, channel, payload, server.registryAccess(), sender, sender.getGameProfile().getName());
    }

    /** From the server to one player's client; only a player with the client attached has a receiver. */
    public static void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        Channel<?> channel = channel(Direction.TO_CLIENT, payload);
        Minecraft minecraft = client();
        LocalPlayer local = minecraft == null ? null : minecraft.player;
        Player receiver = local != null && local.getUUID().equals(target.getUUID()) ? local : null;
        deliver(Direction.TO_CLIENT, channel, payload, target.server.registryAccess(), receiver, target.getGameProfile().getName());
    }

    /** The client in this JVM: only NeoForge started as Dist.CLIENT has one (a dedicated server has none). */
    private static Minecraft client() {
        NeoForgeHost host = NeoForgeHost.current();
        return host != null && host.dist() == Dist.CLIENT ? Minecraft.getInstance() : null;
    }

    private static Channel<?> channel(Direction direction, CustomPacketPayload payload) {
        Channel<?> channel;
        synchronized (NeoForgePayloads.class) {
            channel = CHANNELS.get(direction).get(payload.type().id());
        }
        if (channel == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent " + direction);
        }
        return channel;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Direction direction, Channel<T> channel, CustomPacketPayload payload,
            RegistryAccess registries, Player receiver, String target) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        channel.codec().encode(out, (T) payload);
        byte[] wire = new byte[out.readableBytes()];
        out.readBytes(wire);
        synchronized (NeoForgePayloads.class) {
            if (SENT.size() == SENT_LOG_SIZE) {
                SENT.removeFirst();
            }
            SENT.addLast(new Sent(direction, channel.type().id(), target, wire.length, receiver != null));
        }
        if (receiver == null) {
            // No client is attached to that player: the bytes go out and nobody handles them.
            return;
        }
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(wire), registries);
        T decoded = channel.codec().decode(in);
        if (in.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + channel.type().id() + " left " + in.readableBytes() + " of " + wire.length + " bytes unread");
        }
        channel.handler().handle(decoded, new Context(receiver));
    }
}
