/*
 * Runs the NetworkTest cases on NeoForge. Actions are sent to the server through
 * PacketDistributor. Sent payloads are counted from the list NeoForgePayloads.sent() keeps,
 * matched by the player's profile name and the payload type. Snapshots are round-tripped through
 * NeoForgeSyncPayload.CODEC.
 */
package pl.nordetec.ssw.network;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import pl.nordetec.ssw.force.ForceSnapshot;
import pl.nordetec.ssw.neoforge.network.NeoForgeActionPayload;
import pl.nordetec.ssw.neoforge.network.NeoForgeSyncPayload;
import standin.Host;
import standin.neoforge.NeoForgePayloads;

class NeoForgeNetworkTest extends NetworkTest {
    @BeforeAll
    static void start() throws Exception {
        // The game boots once for this class, before any inherited test runs.
        boot(Host.Loader.NEOFORGE);
    }

    @Override
    void sendActionId(int wireId) {
        PacketDistributor.sendToServer(new NeoForgeActionPayload(wireId));
    }

    @Override
    long sentTo(ServerPlayer player, String type) {
        // Targets are recorded by profile name, so the target is matched against the player's game
        // profile name rather than the player object.
        return NeoForgePayloads.sent().stream()
                .filter(s -> s.target().equals(player.getGameProfile().getName()) && s.type().toString().equals(type)).count();
    }

    @Override
    ForceSnapshot roundTrip(ForceSnapshot snapshot) {
        // Encode and decode share one buffer, so the decode reads what the encode just wrote,
        // starting from the start of the buffer.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        NeoForgeSyncPayload.CODEC.encode(buffer, new NeoForgeSyncPayload(snapshot));
        return NeoForgeSyncPayload.CODEC.decode(buffer).snapshot();
    }
}
