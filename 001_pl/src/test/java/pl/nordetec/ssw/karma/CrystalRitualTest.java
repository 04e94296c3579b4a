/*
 * Drives the crystal ritual end to end on one NeoForge Host shared by all tests, with the ritual
 * length set to 20 ticks by a config file written before the host starts. Each test builds a saber
 * with saber(), which puts it in hotbar slot 0 unlit, then triggers the ritual with sneakUse(),
 * which sets karma and sneak-uses it. reset() runs 20 ticks before each test, so a ritual left
 * running by one test has ended before the next test starts.
 */
package pl.nordetec.ssw.karma;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;

/** R3 the crystal ritual, started as the player starts it (sneak-use of a saber with the blade off), on NeoForge. */
class CrystalRitualTest {
    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before Host.start so the ritual lasts 20 ticks; the tick counts below depend on
        // it: 10 + 9 ticks still leave the crystal green, and the 20th tick turns it red.
        Files.writeString(dir.resolve("config/ssw-gameplay.properties"), "ritual_duration_ticks=20\n");
        host = Host.start(Host.Loader.NEOFORGE, dir);
    }

    @BeforeEach
    void reset() {
        // 20 ticks is one full ritual, so a ritual left running
        // (ritualNeedsTheKarmaAndCrystalItsTypeAsks ends with one) cannot answer the next test
        // with "already running".
        host.tick(20);
        host.player.sentMessages.clear();
    }

    private static ItemStack saber(int crystal) {
        ItemStack saber = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber")));
        // The saber starts unlit, since only a sneak-use with the blade off starts the ritual; a
        // lit saber takes another path, as the last test shows.
        LightsaberData.configure(saber, 0, 0, 0, 0, crystal, false);
        // Slot 0 is chosen before holding, so the saber is in the slot that the ritual later
        // forces back into selection.
        host.player.getInventory().selected = 0;
        host.hold(saber);
        return saber;
    }

    /** Sneak and use the held saber (past the 8-tick cooldown of the last use); returns the last message. */
    private static String sneakUse(int karma) {
        host.tick(8);
        SswKarmaApi.setKarma(host.player, karma);
        host.player.setShiftKeyDown(true);
        host.useItem(InteractionHand.MAIN_HAND);
        return host.messages().getLast();
    }

    @Test
    void bleedingAndPurificationRunTheConfiguredLength() {
        ItemStack saber = saber(LightsaberData.CRYSTAL_GREEN);
        // -85 is the first karma counted as dark, the least that can bleed a crystal; -84 is
        // refused below.
        assertEquals("Bleeding the crystal... stay still", sneakUse(-85));
        Vec3 anchor = host.player.position();
        host.tick(10);
        // Moving 5 blocks and switching to slot 4 mid-ritual should both be undone by the running
        // ritual before the next check.
        host.player.setPos(anchor.x + 5.0D, anchor.y, anchor.z);
        host.player.getInventory().selected = 4;
        host.tick(9);
        assertEquals(anchor, host.player.position(), "held at the ritual spot");
        assertEquals(0, host.player.getInventory().selected, "saber slot locked");
        assertEquals(LightsaberData.CRYSTAL_GREEN, LightsaberData.crystal(saber));
        // The 20th tick since the use ends the bleeding and turns green into red.
        host.tick();
        assertEquals(LightsaberData.CRYSTAL_RED, LightsaberData.crystal(saber));
        assertTrue(host.messages().contains("The crystal is now red"));

        assertEquals("Purifying the crystal... stay still", sneakUse(85));
        // The purification also runs the full 20 configured ticks, turning red into white.
        host.tick(20);
        assertEquals(LightsaberData.CRYSTAL_WHITE, LightsaberData.crystal(saber));
        assertEquals("The crystal is now white", host.messages().getLast());
    }

    @Test
    void bleedingSometimesCracksTheCrystal() {
        // 5% a bleeding: some ritual within 300 cracks it (all missing has odds below one in a million).
        ItemStack saber = saber(LightsaberData.CRYSTAL_BLUE);
        int rituals = 0;
        // The post-increment stops the loop after at most 300 rituals; it also stops at the first
        // crack, so exactly one crack message is expected.
        while (!LightsaberData.isCracked(saber) && rituals++ < 300) {
            LightsaberData.setCrystal(saber, LightsaberData.CRYSTAL_BLUE);
            sneakUse(-200);
            // Each ritual runs out here before the next sneakUse; a cracked crystal is still red,
            // as the next line checks.
            host.tick(20);
            assertEquals(LightsaberData.CRYSTAL_RED, LightsaberData.crystal(saber));
        }
        assertTrue(LightsaberData.isCracked(saber));
        assertEquals(1, host.messages().stream().filter("The kyber crystal cracked while bleeding"::equals).count());
    }

    @Test
    void ritualNeedsTheKarmaAndCrystalItsTypeAsks() {
        saber(LightsaberData.CRYSTAL_BLUE);
        // -84 is one short of the -85 bleeding threshold.
        assertEquals("Your karma is not dark enough to bleed this crystal", sneakUse(-84));
        saber(LightsaberData.CRYSTAL_RED);
        assertEquals("Your karma is not light enough to purify this crystal", sneakUse(84));
        // Red needs karma of 85 or more, so both 84 and a deeply dark -250 get the same refusal.
        assertEquals("Your karma is not light enough to purify this crystal", sneakUse(-250));
        saber(LightsaberData.CRYSTAL_ONYX);
        assertEquals("The onyx crystal cannot be changed", sneakUse(250));
        saber(LightsaberData.CRYSTAL_WHITE);
        assertEquals("This crystal is already purified", sneakUse(-250));
        ItemStack lit = saber(LightsaberData.CRYSTAL_BLUE);
        LightsaberData.setActive(lit, true);
        // With the blade lit the sneak-use does something else, and the crystal stays blue.
        sneakUse(-250);
        assertEquals(LightsaberData.CRYSTAL_BLUE, LightsaberData.crystal(lit), "a lit saber is claimed, not bled");

        saber(LightsaberData.CRYSTAL_RED);
        assertEquals("Purifying the crystal... stay still", sneakUse(250));
        // Only 8 ticks into a 20-tick ritual, a second use is refused; that ritual is still
        // running when this test ends.
        assertEquals("A crystal ritual is already running", sneakUse(250));
    }
}
