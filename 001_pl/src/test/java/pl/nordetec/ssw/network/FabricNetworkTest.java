/*
 * Runs the NetworkTest cases on Fabric. Actions go out as raw FabricActionPayload packets through
 * ClientPlayNetworking. Sent payloads are counted from FabricNetwork.sentTo for a player, matched
 * by payload type id. Snapshots are encoded and decoded through FabricSyncPayload.CODEC.
 */
package pl.nordetec.ssw.network;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import pl.nordetec.ssw.fabric.network.FabricActionPayload;
import pl.nordetec.ssw.fabric.network.FabricSyncPayload;
import pl.nordetec.ssw.force.ForceSnapshot;
import standin.Host;
import standin.fabric.FabricNetwork;

class FabricNetworkTest extends NetworkTest {
    @BeforeAll
    static void start() throws Exception {
        // The game boots once for this class, before any inherited test runs.
        boot(Host.Loader.FABRIC);
    }

    @Override
    void sendActionId(int wireId) {
        ClientPlayNetworking.send(new FabricActionPayload(wireId));
    }

    @Override
    long sentTo(ServerPlayer player, String type) {
        // The type id is compared as a string such as "ssw:force_pose".
        return FabricNetwork.sentTo(player).stream().filter(p -> p.type().id().toString().equals(type)).count();
    }

    @Override
    ForceSnapshot roundTrip(ForceSnapshot snapshot) {
        // Encode and decode share one buffer, so the decode reads what the encode just wrote,
        // starting from the start of the buffer.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        FabricSyncPayload.CODEC.encode(buffer, new FabricSyncPayload(snapshot));
        return FabricSyncPayload.CODEC.decode(buffer).snapshot();
    }
}
