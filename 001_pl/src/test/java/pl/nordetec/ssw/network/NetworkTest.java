/*
 * Holds the network cases shared by both loaders. Each subclass boots its loader in a BeforeAll
 * and provides three hooks: sending a raw action id, counting payloads sent to a player, and
 * round-tripping a snapshot. Actions are checked going from ClientForceNetworkBridge to the
 * player's profile in ForceSavedData. Server changes are checked reaching ClientForceState. Poses
 * and lightning arcs are checked reaching the caster and nearby trackers, and every ForceSnapshot
 * field is checked surviving the codec. The host is never reset between tests, so the tests
 * compare against values read first instead of assuming a fresh player.
 */
package pl.nordetec.ssw.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.RecordComponent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.client.ClientForceLightningState;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.client.ClientForceState;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForceLightningNetworkBridge;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.force.ForcePoseNetworkBridge;
import pl.nordetec.ssw.force.ForceSavedData;
import pl.nordetec.ssw.force.ForceSnapshot;
import standin.Host;

/** N1-N4 and the sync codec on one loader; a subclass per loader (one loader per JVM). */
abstract class NetworkTest {
    @TempDir
    static Path dir;
    static Host host;

    static void boot(Host.Loader loader) throws Exception {
        host = Host.start(loader, dir);
        // One tick after starting, so the player is in the world before the first test.
        host.tick();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Sends a raw action payload with this wire id from the client. */
    abstract void sendActionId(int wireId);

    /** How many payloads of the type ("ssw:force_pose") the server sent to that player. */
    abstract long sentTo(ServerPlayer player, String type);

    /** The snapshot after a trip through this loader's sync payload codec. */
    abstract ForceSnapshot roundTrip(ForceSnapshot snapshot);

    private int offset() {
        return ForceSavedData.get(host.server).profile(host.player).abilityOffset();
    }

    @Test
    void actionTravelsFromTheClientBridgeToForceSystem() {
        int before = offset();
        ClientForceNetworkBridge.send(ForceAction.ROTATE_ABILITIES_NEXT);
        // Comparing with the offset read first keeps this check valid whatever earlier tests
        // rotated.
        assertEquals(before + 1, offset());
        ClientForceNetworkBridge.send(ForceAction.ROTATE_ABILITIES_PREVIOUS);
        assertEquals(before, offset());
        // an id no action carries is decoded and ignored
        sendActionId(999);
        assertEquals(before, offset());
    }

    @Test
    void snapshotReachesClientForceState() {
        ServerPlayer player = host.player;
        // after an action
        ClientForceNetworkBridge.send(ForceAction.ROTATE_ABILITIES_NEXT);
        // The client copy must match the server profile right after the action, without waiting
        // for a periodic sync.
        assertEquals(offset(), ClientForceState.get().abilityOffset());
        // after a karma change
        SswKarmaApi.setKarma(player, -123);
        assertEquals(-123, ClientForceState.get().karma());
        // every 10 ticks (skill points follow the experience level, which nothing syncs at once)
        player.experienceLevel = 37;
        assertNotEquals(3, ClientForceState.get().skillPoints());
        host.tick(10);
        // Ten ticks always cover one periodic sync, whatever the tick count was before.
        assertEquals(3, ClientForceState.get().skillPoints());
        // after a broken meditation, between two periodic syncs
        ClientForceNetworkBridge.send(ForceAction.MEDITATE);
        assertTrue(ClientForceState.get().meditationTicks() > 0);
        // Runs until the tick count ends in 4. For example, from 17 it ticks 7 times to 24, and
        // the move tick below brings it to 25. No periodic sync happens there, so the zero must
        // come from the meditation being broken.
        while (host.server.getTickCount() % 10 != 4) {
            host.tick();
        }
        assertTrue(ClientForceState.get().meditationTicks() > 0);
        // Moving the player 2 blocks is what breaks the meditation.
        player.setPos(player.getX() + 2, player.getY(), player.getZ());
        host.tick();
        assertEquals(0, ClientForceState.get().meditationTicks());
        assertEquals(host.server.getTickCount() % 10, 5);
    }

    @Test
    void poseAndLightningReachThePlayerAndTrackers() {
        ServerPlayer player = host.player;
        // Near is 6 blocks away and Far 5000, far outside tracking range, so only Near should be
        // sent the payload.
        ServerPlayer near = join("Near", player.getX() + 6, player.getZ());
        ServerPlayer far = join("Far", player.getX() + 5000, player.getZ());
        // Read first, because earlier tests may already have sent this player poses.
        long ownPoses = sentTo(player, "ssw:force_pose");

        ForcePoseNetworkBridge.send(player, ForcePose.BARRIER, 30);
        assertEquals(ForcePose.BARRIER, ClientForcePoseState.pose(player.getId()));
        assertEquals(ownPoses + 1, sentTo(player, "ssw:force_pose"));
        assertEquals(1, sentTo(near, "ssw:force_pose"));
        assertEquals(0, sentTo(far, "ssw:force_pose"));
        // The pose lasts 30 ticks. It is still BARRIER after 29 and becomes NONE on the 30th.
        host.tick(29);
        assertEquals(ForcePose.BARRIER, ClientForcePoseState.pose(player.getId()));
        host.tick();
        assertEquals(ForcePose.NONE, ClientForcePoseState.pose(player.getId()));

        Zombie zombie = new Zombie(EntityType.ZOMBIE, player.level());
        zombie.setPos(player.getX(), player.getY(), player.getZ() + 4);
        player.level().addFreshEntity(zombie);
        ForceLightningNetworkBridge.send(player, player.getId(), zombie.getId(), 16, -987654321, true);
        // The client's arc carries each value passed to send, including the negative one,
        // unchanged.
        assertEquals(List.of(new ClientForceLightningState.Arc(player.getId(), zombie.getId(), 16, -987654321, true)),
                ClientForceLightningState.arcs(player.getId()));
        assertEquals(1, sentTo(player, "ssw:force_lightning"));
        assertEquals(1, sentTo(near, "ssw:force_lightning"));
        assertEquals(0, sentTo(far, "ssw:force_lightning"));
        // Removed so that later tests see only host.player.
        host.server.getPlayerList().remove(near);
        host.server.getPlayerList().remove(far);
    }

    @Test
    void everySnapshotFieldRoundTripsInItsOrder() {
        // Every field gets a different value, so two fields swapped in the codec would show as a
        // mismatch.
        ForceSnapshot sent = new ForceSnapshot(1.5F, 2.25F, -250, 4, 5, 6, 7, 8, 9, 10, 11, 12000, 13, true, false,
                16, 17, 18, 19, 20, 21, 22, 23, new int[] {24, 0, 300}, new int[] {25, 26}, 27);
        ForceSnapshot received = roundTrip(sent);
        // Fields are read through the record accessors. deepEquals compares the int arrays by
        // content rather than by reference.
        for (RecordComponent field : ForceSnapshot.class.getRecordComponents()) {
            try {
                Object a = field.getAccessor().invoke(sent);
                Object b = field.getAccessor().invoke(received);
                assertTrue(Objects.deepEquals(a, b), () -> field.getName() + ": " + Arrays.deepToString(new Object[] {a, b}));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The booleans are set the other way round from the first snapshot. A codec that swapped
        // choking and holding would pass one of the two checks but not both.
        ForceSnapshot flipped = roundTrip(new ForceSnapshot(0F, 0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, true,
                0, 0, 0, 0, 0, 0, 0, 0, new int[0], new int[0], 0));
        assertTrue(flipped.choking() && !flipped.holding());
    }

    private static ServerPlayer join(String name, double x, double z) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer other = new ServerPlayer(host.server, host.server.overworld(), profile, ClientInformation.createDefault());
        // The new player's height is copied from host.player, so only x and z place it.
        other.setPos(x, host.player.getY(), z);
        host.server.getPlayerList().placeNewPlayer(other);
        return other;
    }
}
