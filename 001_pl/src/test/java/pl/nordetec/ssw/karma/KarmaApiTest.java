/*
 * Tests the karma API on a Fabric Host shared by all tests: reads and writes on the server, the
 * client-side copy, change listeners, the double-taking procedures and the alignment bounds.
 * reset() sets karma to 0 and clears chat before each test, so every test starts balanced and with
 * no messages. savedKarma() forces a world save and reads the value straight from the saved
 * profile file, proving that writes reach disk. Listener registration is global, so the listener
 * test unregisters in a finally block.
 */
package pl.nordetec.ssw.karma;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.api.KarmaAlignment;
import pl.nordetec.ssw.api.KarmaChange;
import pl.nordetec.ssw.api.KarmaChangeListener;
import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.api.SswKarmaClientApi;
import pl.nordetec.ssw.api.SswKarmaProcedures;
import standin.Host;

/** A1-A5 and A7: the karma API on the server, its client view and procedures, on Fabric. */
class KarmaApiTest {
    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.FABRIC, dir);
    }

    @BeforeEach
    void reset() {
        SswKarmaApi.setKarma(host.player, 0);
        host.player.sentMessages.clear();
    }

    private static int savedKarma() throws Exception {
        // A full save writes the profile data file, so the read below sees the current value and
        // not an older one.
        host.server.saveEverything(true, true, false);
        Path file = host.server.overworld().getDataStorage().getDataFile("ssw_force_profiles");
        // Reads data, then Players (a list of compound tags, NBT type 10), then the first entry,
        // then Profile and Karma; this relies on the host player being the only profile stored.
        return NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("data")
                .getList("Players", 10).getCompound(0).getCompound("Profile").getInt("Karma");
    }

    @Test
    void karmaReadsForPlayersOnly() {
        SswKarmaApi.setKarma(host.player, 100);
        assertEquals(100, SswKarmaApi.getKarma(host.player));
        // With karma 100 on a range of -250..250, normalized is 100 / 250 = 0.4 and progress is
        // (100 + 250) / 500 = 0.7.
        assertEquals(0.4D, SswKarmaApi.normalized(host.player), 1e-9);
        assertEquals(0.7D, SswKarmaApi.progress(host.player), 1e-9);
        assertEquals(KarmaAlignment.LIGHT, SswKarmaApi.alignment(host.player));

        Zombie zombie = EntityType.ZOMBIE.create(host.server.overworld());
        // A non-player cannot hold karma: the write stores nothing and returns 0.
        assertEquals(0, SswKarmaApi.setKarma(zombie, -200));
        assertEquals(0, SswKarmaApi.getKarma(zombie));
        assertEquals(KarmaAlignment.BALANCED, SswKarmaApi.alignment(zombie));
    }

    @Test
    void writesAreClampedSavedAndSyncedToTheClient() throws Exception {
        savedKarma();
        // 0 + 300 is clamped to the maximum 250, and the method returns the value after clamping.
        assertEquals(250, SswKarmaApi.addKarma(host.player, 300));
        assertEquals(250, savedKarma());
        // ForceSystem.sync sends the new value at once; the client reads it through its API.
        assertEquals(250, SswKarmaClientApi.getLocalKarma());
        assertEquals(KarmaAlignment.LIGHT, SswKarmaClientApi.alignment());
        assertEquals(1.0D, SswKarmaClientApi.progress(), 1e-9);

        SswKarmaApi.setKarma(host.player, 240);
        // 240 + 20 clamps to 250, so the applied change is +10, and the message reports +10, not
        // the +20 asked for.
        SswKarmaApi.addKarmaAndNotify(host.player, 20, "test:notify", Component.literal("testing"));
        assertEquals("Karma +10 (testing)", host.messages().getLast());
        SswKarmaApi.addKarmaAndNotify(host.player, 20, "test:notify", Component.literal("again"));
        // Already at 250, adding 20 changes nothing and sends no message, so only the first one
        // remains.
        assertEquals(1, host.messages().size(), "no message when nothing changed");

        // NaN is stored as 0, and the client copy follows at once.
        assertEquals(0, SswKarmaApi.setKarma(host.player, Double.NaN));
        assertEquals(0, SswKarmaClientApi.getLocalKarma());
        assertEquals(0.0D, SswKarmaClientApi.normalized(), 1e-9);
    }

    @Test
    void listenersHearEachChangeOnce() {
        List<KarmaChange> heard = new ArrayList<>();
        KarmaChangeListener failing = change -> {
            throw new IllegalStateException("listener broke");
        };
        KarmaChangeListener recorder = heard::add;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is swapped to capture the log, because the failing listener is expected to be
        // logged and not to abort the write; the finally block restores stderr and unregisters
        // both listeners so other tests are unaffected.
        System.setErr(new PrintStream(log, true)); // slf4j-simple logs to standard error
        try {
            SswKarmaApi.registerListener(failing);
            SswKarmaApi.registerListener(recorder);
            // The recorder is registered twice, yet it is expected to hear each change once.
            SswKarmaApi.registerListener(recorder);
            SswKarmaApi.setKarma(host.player, 400, "test:set");
            // At 250 adding 5 changes nothing, so no event is expected for it.
            SswKarmaApi.addKarma(host.player, 5);
            // A blank source is expected to be reported as "external".
            SswKarmaApi.addKarma(host.player, -50, " ");
        } finally {
            System.setErr(err);
            SswKarmaApi.unregisterListener(failing);
            SswKarmaApi.unregisterListener(recorder);
        }
        // First event: 0 to 250 with 400 asked and an applied change of 250; second: 250 to 200
        // with target 200 and change -50.
        assertEquals(List.of(new KarmaChange(host.player, 0, 250, 400, 250, "test:set"),
                new KarmaChange(host.player, 250, 200, 200, -50, "external")), heard);
        // The failing listener runs first, yet the recorder still heard both changes, and the
        // failure appears in the log.
        assertTrue(log.toString().contains("Karma listener failed for Player"), log.toString());
        SswKarmaApi.addKarma(host.player, 1);
        // Both listeners were removed, so this change adds no third entry.
        assertEquals(2, heard.size(), "unregistered");
    }

    @Test
    void proceduresTakeDoublesAndRound() {
        SswKarmaProcedures.set(host.player, 12.6D);
        // 12.6 is stored as 13, and taking 0.4 still rounds back to 13.
        SswKarmaProcedures.add(host.player, -0.4D);
        // An infinite amount is expected to leave karma at 13 rather than pushing it to 250.
        SswKarmaProcedures.add(host.player, Double.POSITIVE_INFINITY);
        assertEquals(13.0D, SswKarmaProcedures.get(host.player));
        assertEquals("BALANCED", SswKarmaProcedures.alignment(host.player));
        // 13 - 400 clamps to -250, which is both the minimum and dark.
        SswKarmaProcedures.add(host.player, -400.0D);
        assertTrue(SswKarmaProcedures.isMinimum(host.player) && SswKarmaProcedures.isDarkSide(host.player));
    }

    @Test
    void alignmentBounds() {
        // ±85 are the first dark and light values, ±84 the last balanced ones.
        int[] bounds = {-85, -84, 84, 85};
        KarmaAlignment[] expected = {KarmaAlignment.DARK, KarmaAlignment.BALANCED, KarmaAlignment.BALANCED, KarmaAlignment.LIGHT};
        for (int i = 0; i < bounds.length; i++) {
            SswKarmaApi.setKarma(host.player, bounds[i]);
            assertEquals(expected[i], SswKarmaApi.alignment(host.player), "karma " + bounds[i]);
        }
    }
}
