/*
 * Runs a booted Fabric client and server through Host to check keys, HUD, screens, sounds, item
 * colours, poses and config files from end to end. boot writes a short gameplay config before the
 * host starts, so rituals take 20 ticks and meditation takes 30 ticks with no cooldown. Before
 * each test, reset closes the screen, removes non-player entities, empties the inventory, moves
 * the player and clears messages. Helpers press keys and click widgets the way real input does,
 * read the properties files back from disk, and edit them with distinct time stamps so the config
 * reload notices. All tests share one host, so several put karma, the HUD flag or a config file
 * back when they finish.
 */
package pl.nordetec.ssw.client;

import static org.junit.jupiter.api.Assertions.*;
import static pl.nordetec.ssw.force.ForceAction.*;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.config.SswGameplayConfig;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.force.ForceProfile;
import pl.nordetec.ssw.force.ForceSavedData;
import pl.nordetec.ssw.force.ForceSystem;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;
import standin.fabric.FabricHost;

/** U1-U7, U9, U10, U14 and G1-G3 on the Fabric client, through the client start's keys, tick listeners, HUD and screens. */
class ClientTest {
    /**
     * u5 depends on the 30 meditation ticks (shown as 1.5 s), and u14 and g1 write this text back
     * when they finish.
     */
    static final String GAMEPLAY = "ritual_duration_ticks=20\nmeditation_duration_ticks=30\nmeditation_cooldown_ticks=0\n";
    @TempDir static Path dir;
    static Host host;
    static Path clientFile;
    static Path gameplayFile;
    /**
     * Counts hand edits; each edit sets the file time one more second ahead, so two edits never
     * share a time stamp.
     */
    static int writes;

    @BeforeAll
    static void boot() throws Exception {
        gameplayFile = dir.resolve("config/ssw-gameplay.properties");
        clientFile = dir.resolve("config/ssw-client.properties");
        Files.createDirectories(gameplayFile.getParent());
        // Only the gameplay file is written before start, so the short times are already in place
        // when the host reads its config at boot.
        Files.writeString(gameplayFile, GAMEPLAY);
        host = Host.start(Host.Loader.FABRIC, dir);
    }

    @BeforeEach
    void reset() {
        // Closes any screen a test left open so that keys reach the game and not a GUI.
        host.client.setScreen(null);
        for (Entity entity : host.player.serverLevel().getAllEntities()) {
            // Players are kept; only other entities, such as zombies left by earlier tests, are
            // removed.
            if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
        // The 0.5 offsets put the player in the middle of a block; zombies spawn at the same x and
        // y.
        host.player.moveTo(0.5, -64, 0.5, 0, 0);
        host.player.getInventory().clearContent();
        // Twenty ticks let the move and the removals settle and sync before the message list is
        // cleared.
        host.tick(20);
        host.player.sentMessages.clear();
    }

    // ---- helpers ----

    static ForceProfile profile() {
        // Reads the server-side profile, so assertions check the server's values and not the
        // client's synced copy.
        return ForceSavedData.get(host.server).profile(host.player);
    }

    static Zombie zombie(double z) {
        Zombie zombie = EntityType.ZOMBIE.create(host.player.level());
        // Yaw 180 faces the zombie toward -z, back at the player at z 0.5; z 4.5 puts it four
        // blocks in front.
        zombie.moveTo(0.5, -64, z, 180, 0);
        host.player.serverLevel().addFreshEntity(zombie);
        return zombie;
    }

    static ItemStack item(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path)), count);
    }

    static ItemStack saber(int crystal, boolean lit) {
        ItemStack saber = item("lightsaber", 1);
        LightsaberData.configure(saber, 0, 0, 0, 0, crystal, lit);
        return saber;
    }

    static List<String> drawn() {
        // renderFrame draws one frame and returns the strings it drew, which the HUD and screen
        // tests match against.
        return host.client.renderFrame().strings();
    }

    static void key(int glfwKey, int action) {
        // Callers pass action 1 for GLFW_PRESS and 0 for GLFW_RELEASE.
        host.client.keyboardHandler.keyPress(host.client.getWindow().getWindow(), glfwKey, 0, action, 0);
    }

    /** A left click at a GUI point of the open screen, as the mouse does it. */
    static void clickAt(double x, double y) {
        Window window = host.client.getWindow();
        // Scales a GUI point to window pixels. With a window 854 pixels wide at GUI width 427, x
        // 100 becomes 200.
        host.client.mouseHandler.onMove(window.getWindow(), x * window.getScreenWidth() / window.getGuiScaledWidth(),
                y * window.getScreenHeight() / window.getGuiScaledHeight());
        // The click goes through the attack key mapping, so the screen gets a real press and
        // release.
        host.press(host.client.options.keyAttack);
        host.release(host.client.options.keyAttack);
    }

    /** Clicks the open screen's widget at the given fraction of its width. */
    static void click(AbstractWidget widget, double across) {
        // across 0.0 hits the widget's left edge, such as a slider's minimum; 0.99 hits just
        // inside its right edge.
        clickAt(widget.getX() + across * widget.getWidth(), widget.getY() + widget.getHeight() / 2.0);
    }

    /** Clicks the middle of the open screen's first widget whose label starts with the text. */
    static void click(String label) {
        // Labels match by prefix. A label that is not found fails the test with the label as its
        // message.
        click(host.client.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow(() -> new AssertionError(label)), 0.5);
    }

    /** The settings screen's widgets in their order: light on/off, level, range, falloff, glow, bloom, ritual, meditation, cooldown. */
    static AbstractWidget setting(int index) {
        // Relies on the order in which the screen adds its widgets; changing that order shifts
        // every index used in u14 and g3.
        return (AbstractWidget) host.client.screen.children().get(index);
    }

    static LightsaberHumSound hum() {
        // Throws NoSuchElementException when no hum sound is playing.
        return (LightsaberHumSound) host.client.getSoundManager().getActive().stream()
                .filter(LightsaberHumSound.class::isInstance).findFirst().orElseThrow();
    }

    /** Swings the client player's arm; answers the swing sounds played on the next tick. */
    static List<String> swingSounds() {
        // Only sounds played after this count are examined, so swings from earlier ticks are not
        // included.
        int before = host.client.getSoundManager().getPlayed().size();
        host.client.player.swing(InteractionHand.MAIN_HAND);
        host.tick();
        // Keeping only ids that end in swing ignores a hum or any other sound played in the same
        // tick.
        return host.client.getSoundManager().getPlayed().stream().skip(before)
                .map(sound -> sound.getLocation().toString()).filter(id -> id.endsWith("swing")).toList();
    }

    /** The values of the keys in a properties file as written now (null for a missing key). */
    static List<String> values(Path file, String... keys) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            // Reads the file from disk on every call, so assertions see what was written and not
            // what the mod holds in memory.
            properties.load(reader);
        }
        return Arrays.stream(keys).map(properties::getProperty).toList();
    }

    /** Edits a config file by hand and waits out the 1 s check (its time stamp made distinct from the last write). */
    static void edit(Path file, String text) throws Exception {
        if (text == null) {
            // null deletes the file so a test can check that the mod recreates it with defaults.
            Files.delete(file);
        } else {
            Files.writeString(file, text);
            // The time stamp moves ahead by writes seconds: +1 s on the first edit, +2 s on the
            // second, so the stamps always differ.
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 1000L * ++writes));
        }
        // Twenty ticks cover the one-second check at 20 ticks a second.
        host.tick(20);
    }

    static Screen openSettings() {
        // An empty screen serves as the parent, so the tests can check that closing the settings
        // returns to it.
        Screen mods = new Screen(Component.literal("Mods")) { };
        host.client.setScreen(mods);
        FabricHost.current().openConfigScreen("ssw", mods);
        assertInstanceOf(SswConfigScreen.class, host.client.screen);
        return mods;
    }

    // ---- one test per job ----

    @Test
    void u1FiveKeyMappingsInTheModsCategory() {
        List<String> keys = new ArrayList<>();
        for (KeyMapping key : host.client.options.keyMappings) {
            if (key.getCategory().equals("key.categories.ssw")) {
                keys.add(key.getName() + "=" + key.getDefaultKey().getName());
            }
        }
        // The expected order follows the order of registration in options.keyMappings.
        assertEquals(List.of("key.ssw.meditation=key.keyboard.m", "key.ssw.ability_one=key.keyboard.g",
                "key.ssw.ability_two=key.keyboard.v", "key.ssw.ability_three=key.keyboard.b",
                "key.ssw.toggle_hud=key.keyboard.h"), keys);
        // The category key must resolve to the display name SSW.
        assertEquals("SSW", Component.translatable("key.categories.ssw").getString());
    }

    @Test
    void u2AbilityKeysSendTheirActionsAndFreezeDuringRitualsAndMeditation() {
        Zombie zombie = zombie(4.5);
        host.tap(SswKeyMappings.ABILITY_ONE);
        // The push gives the zombie four blocks ahead a +z velocity above one block per tick.
        assertTrue(zombie.getDeltaMovement().z > 1, "G pushed the zombie on the server");
        // The pull key waits: a short press pulls on release, a long one holds, with Alt it chokes at once.
        host.tap(SswKeyMappings.ABILITY_TWO);
        // A short press pulls only on release; the extra tick lets that pull reach the zombie.
        host.tick();
        assertTrue(zombie.getDeltaMovement().z < 0, "V pulled it back");
        zombie.discard();
        zombie = zombie(4.5);
        host.press(SswKeyMappings.ABILITY_TWO);
        // Holding for eleven ticks is not yet a hold; the twelfth tick turns the pull into a hold,
        // which shows as the zombie losing gravity.
        host.tick(11);
        assertFalse(zombie.isNoGravity());
        host.tick();
        assertTrue(zombie.isNoGravity(), "held");
        host.release(SswKeyMappings.ABILITY_TWO);
        host.tick();
        assertFalse(zombie.isNoGravity());

        // Meditation starting during a choke: the client stops the choke, sends no ability, and one CANCEL on moving.
        key(GLFW.GLFW_KEY_LEFT_ALT, 1);
        host.press(SswKeyMappings.ABILITY_TWO);
        host.tick();
        assertTrue(zombie.isNoGravity(), "choked");
        // Sends MEDITATE directly rather than pressing M, which opens the meditation screen
        // instead.
        ClientForceNetworkBridge.send(MEDITATE);
        host.tick(3);
        assertFalse(zombie.isNoGravity(), "the choke stopped");
        host.tap(SswKeyMappings.ABILITY_ONE);
        // A velocity below 1 shows that the push never reached the server.
        assertTrue(zombie.getDeltaMovement().z < 1, "G pushed nothing while meditating");
        key(GLFW.GLFW_KEY_LEFT_ALT, 0);
        host.release(SswKeyMappings.ABILITY_TWO);
        host.press(host.client.options.keyUp);
        // Moving forward during meditation must interrupt it and send the interruption message.
        host.tick(3);
        host.release(host.client.options.keyUp);
        assertEquals("Meditation interrupted", host.messages().getLast());

        // A crystal ritual (20 ticks here) freezes the input: nothing reaches the server while it runs (no force spent).
        host.hold(saber(LightsaberData.CRYSTAL_GREEN, false));
        // With karma -85, sneaking and using a saber with a green crystal starts the bleeding
        // ritual.
        SswKarmaApi.setKarma(host.player, -85);
        host.tick();
        host.player.setShiftKeyDown(true);
        host.useItem(InteractionHand.MAIN_HAND);
        assertEquals("Bleeding the crystal... stay still", host.messages().getLast());
        host.tick(10); // the next sync tells the client
        float force = profile().force();
        host.tap(SswKeyMappings.ABILITY_ONE);
        host.tap(SswKeyMappings.ABILITY_TWO);
        host.tick();
        // Unchanged force proves that neither ability tap reached the server while the ritual ran.
        assertEquals(force, profile().force());
        // Waits out the rest of the 20-tick ritual, then resets karma for later tests.
        host.tick(19);
        SswKarmaApi.setKarma(host.player, 0);
    }

    @Test
    void u3HKeyTogglesTheHudAndWritesIt() throws Exception {
        // Abilities is a HUD heading, so finding it among the drawn strings means the HUD is
        // shown.
        assertTrue(drawn().contains("Abilities"));
        host.tap(SswKeyMappings.TOGGLE_HUD);
        assertEquals("HUD hidden", host.client.gui.getOverlayMessage().getString());
        // The toggle is written to the client file straight away.
        assertEquals(List.of("false"), values(clientFile, "hud_visible"));
        assertFalse(drawn().contains("Abilities"));
        host.tap(SswKeyMappings.TOGGLE_HUD);
        assertEquals("HUD shown", host.client.gui.getOverlayMessage().getString());
        assertEquals(List.of("true"), values(clientFile, "hud_visible"));
        assertTrue(drawn().contains("Abilities"));
    }

    @Test
    void u4TheHudDrawsTheSyncedStateEachFrame() {
        List<String> hud = drawn();
        assertTrue(hud.containsAll(List.of("Abilities", "PUSH", "G", "PULL", "V", "BARR", "B", "Force", "Karma", "[ M ]")), hud::toString);
        int force = Math.round(profile().force());
        // Force is rounded as the HUD is expected to show it, both as a percent and out of 100;
        // karma 0 is labelled Balance.
        assertTrue(hud.containsAll(List.of(force + "%", force + " / 100", "0", "Balance")), hud::toString);

        Zombie zombie = zombie(4.5);
        // Karma -120 should be labelled Dark, and the push spends force, so the shown numbers
        // change.
        SswKarmaApi.setKarma(host.player, -120);
        host.tap(SswKeyMappings.ABILITY_ONE);
        zombie.discard();
        // The pushed zombie is replaced with a fresh one in front for the hold check.
        zombie(4.5);
        force = Math.round(profile().force());
        hud = drawn();
        assertTrue(hud.containsAll(List.of(force + "%", force + " / 100", "-120", "Dark")), hud::toString);
        assertFalse(hud.contains("Holding"));
        host.press(SswKeyMappings.ABILITY_TWO);
        // Twelve ticks, the hold threshold seen in u2, bring up the Holding banner.
        host.tick(12);
        assertTrue(drawn().contains("Holding"), "status banner");
        host.release(SswKeyMappings.ABILITY_TWO);
        host.tick();
        SswKarmaApi.setKarma(host.player, 0);
    }

    @Test
    void u5MeditationScreenTabsSendTheirActions() {
        host.player.giveExperienceLevels(5);
        host.tap(SswKeyMappings.MEDITATION);
        assertInstanceOf(MeditationScreen.class, host.client.screen);
        List<String> shown = drawn();
        // 1.5 s is the configured 30 ticks; 0.0 s comes from the zero cooldown in the gameplay
        // text.
        assertTrue(shown.containsAll(List.of("Meditation", "Restore your Force", "Duration", "1.5 s", "Cooldown", "0.0 s")), shown::toString);

        click("Skills");
        int push = profile().pushLevel();
        click("◆ Push");
        assertEquals("Skill upgraded", host.messages().getLast());
        assertEquals(push + 1, profile().pushLevel());
        host.tick();
        // The skill label is rebuilt only after the next sync, which is why a tick comes before
        // the check.
        assertTrue(drawn().contains("◆ Push  " + (push + 1) + "/5 · 5"), "rebuilt from the sync");

        click("Loadout");
        assertTrue(drawn().contains("1  Force Push"));
        // The down arrow moves slot 1's ability down, swapping Push and Pull; the second click
        // swaps them back.
        click("↓");
        assertEquals("PULL", profile().abilityAtSlot(0).shortName());
        host.tick();
        assertTrue(drawn().contains("1  Force Pull"));
        click("↓");
        host.tick();
        assertEquals("PUSH", profile().abilityAtSlot(0).shortName());

        click("Meditation");
        click("Meditate");
        assertNull(host.client.screen, "closed to meditate");
        assertEquals("Meditating... stay still", host.messages().getLast());
        // Completion after exactly 30 ticks confirms that the configured duration is used.
        host.tick(30);
        assertEquals("Meditation complete", host.messages().getLast(), "the configured 30 ticks");
    }

    @Test
    void u6KyberScreenRecoloursTheHeldCrystal() {
        ItemStack offhand = item("kyber_crystal", 1);
        host.player.setItemInHand(InteractionHand.OFF_HAND, offhand);
        // Two crystals in the main hand and one in the offhand check which hand the screen edits.
        host.hold(item("kyber_crystal", 2));
        host.tick();
        host.useItem(InteractionHand.MAIN_HAND);
        KyberColorScreen screen = assertInstanceOf(KyberColorScreen.class, host.client.screen);
        assertTrue(drawn().contains("Blue"));
        // The sixth colour on the bar (orange), one step left with A (yellow), Enter.
        clickAt(screen.width / 2.0 - 88 + 5 * 22 + 11, screen.height / 2.0 - 72 + 88 + 5);
        assertTrue(drawn().contains("Orange"));
        key(GLFW.GLFW_KEY_A, 1);
        key(GLFW.GLFW_KEY_A, 0);
        // Moving with A only changes the preview; the stack keeps colour 0 until Enter confirms.
        assertEquals(0, KyberCrystalData.color(host.player.getMainHandItem()), "nothing sent before confirming");
        key(GLFW.GLFW_KEY_ENTER, 1);
        assertNull(host.client.screen);
        ItemStack held = host.player.getMainHandItem();
        // The confirmed colour id, 5, is stored both in the crystal data and as custom model data.
        assertEquals(5, KyberCrystalData.color(held));
        assertEquals(5, held.get(DataComponents.CUSTOM_MODEL_DATA).value());
        assertEquals(0, KyberCrystalData.color(offhand), "the main hand wins");
        assertEquals("Crystal color: Yellow", host.messages().getLast());
    }

    @Test
    void u7ALitSaberHumsPerProfileAndSwingsButNotWhileToggling() {
        host.hold(saber(0, true));
        host.tick(2);
        // Two ticks let the client start the looping hum for a lit saber.
        LightsaberHumSound hum = hum();
        assertEquals("ssw:lightsaber_chosen_hum", hum.getLocation().toString());
        assertTrue(hum.isLooping());
        assertEquals(List.of("ssw:lightsaber_chosen_swing"), swingSounds());

        // Changing the sound profile on the held stack must stop the old hum and start the son hum
        // within two ticks.
        LightsaberData.setSoundProfile(host.player.getMainHandItem(), LightsaberData.SOUND_SON);
        host.tick(2);
        assertTrue(hum.isStopped());
        assertEquals("ssw:lightsaber_son_hum", hum().getLocation().toString());

        host.useItem(InteractionHand.MAIN_HAND); // switched off: the blade retracts
        host.tick();
        // No hum may remain once the saber is switched off.
        assertTrue(host.client.getSoundManager().getActive().stream().noneMatch(LightsaberHumSound.class::isInstance));
        assertEquals(List.of(), swingSounds(), "muted while the blade retracts");
        // Sixty ticks wait out the retraction, so the second check covers a blade that is fully
        // unlit.
        host.tick(60);
        assertEquals(List.of(), swingSounds(), "an unlit blade makes no swing sound");
    }

    @Test
    void u9TheBladeIsTintedByItsCrystal() {
        // Each row holds a crystal, the colour for layers 0 and 2, and the colour for layer 1;
        // layer 3 is untinted (-1). Onyx shares blue's colours.
        int[][] expected = {{LightsaberData.CRYSTAL_RED, 0xFFEB1E27, 0xFF1F0405}, {LightsaberData.CRYSTAL_GREEN, 0xFF2CDA69, 0xFF061C0E},
                {LightsaberData.CRYSTAL_BLUE, 0xFF2A74FF, 0xFF050F21}, {LightsaberData.CRYSTAL_ONYX, 0xFF2A74FF, 0xFF050F21}};
        for (int[] row : expected) {
            ItemStack saber = saber(row[0], true);
            var colors = host.client.getItemColors();
            assertEquals(List.of(row[1], row[2], row[1], -1),
                    List.of(colors.getColor(saber, 0), colors.getColor(saber, 1), colors.getColor(saber, 2), colors.getColor(saber, 3)),
                    "crystal " + row[0]);
        }
    }

    @Test
    void u10AnotherPlayersPoseReachesThisClientAndExpires() {
        // A second server player at x 5.5 with a zombie four blocks ahead makes the pose belong to
        // another entity.
        ServerPlayer other = new ServerPlayer(host.server, host.server.overworld(),
                new GameProfile(UUID.randomUUID(), "Other"), ClientInformation.createDefault());
        host.server.getPlayerList().placeNewPlayer(other);
        other.moveTo(5.5, -64, 0.5, 0, 0);
        Zombie zombie = zombie(4.5);
        zombie.moveTo(5.5, -64, 4.5, 180, 0);
        host.tick();
        assertNotNull(host.clientEntity(other));
        // Calling the server handler directly does the work of the other player's client.
        ForceSystem.handleAction(other, ACTIVATE_SLOT_1); // as the other player's client sends it
        assertEquals(ForcePose.ONE_HAND, ClientForcePoseState.pose(other.getId()));
        assertEquals(ForcePose.NONE, ClientForcePoseState.pose(host.player.getId()));
        // The pose still holds after 13 more ticks, and the next tick clears it.
        host.tick(13);
        assertEquals(ForcePose.ONE_HAND, ClientForcePoseState.pose(other.getId()));
        host.tick();
        assertEquals(ForcePose.NONE, ClientForcePoseState.pose(other.getId()), "expired after 14 ticks");
        // Removes the extra player so later tests see only the host player.
        host.server.getPlayerList().remove(other);
    }

    @Test
    void u14SettingsScreenSavesBothFilesOnDoneAndNothingOnCancel() throws Exception {
        Screen mods = openSettings();
        assertTrue(drawn().contains("SSW Settings"));
        click("Environment light");
        // setting(1) is the light level and setting(7) the meditation duration; clicking at 0.0
        // sets each to its minimum.
        click(setting(1), 0.0);
        click(setting(7), 0.0);
        // Cancel returns to the parent and leaves both files untouched: light on at level 9,
        // meditation 30.
        click("gui.cancel");
        assertSame(mods, host.client.screen);
        assertEquals(List.of("true", "9"), values(clientFile, "environment_light_enabled", "environment_light_level"));
        assertEquals(List.of("30"), values(gameplayFile, "meditation_duration_ticks"), "untouched");

        mods = openSettings();
        click("Environment light");
        click(setting(1), 0.0);
        // At 0.99 the meditation slider reaches its top, 2400 ticks, as the file then shows.
        click(setting(7), 0.99);
        click("gui.done");
        assertSame(mods, host.client.screen);
        assertEquals(List.of("false", "0"), values(clientFile, "environment_light_enabled", "environment_light_level"));
        assertEquals(List.of("20", "2400", "0"), values(gameplayFile, "ritual_duration_ticks", "meditation_duration_ticks",
                "meditation_cooldown_ticks"));
        // Done also reloads the gameplay value in memory.
        assertEquals(2400, SswGameplayConfig.meditationDurationTicks());

        openSettings();
        // Defaults resets the client settings; the gameplay file is restored separately with edit.
        click("Defaults");
        click("gui.done");
        assertEquals(List.of("true", "9"), values(clientFile, "environment_light_enabled", "environment_light_level"));
        edit(gameplayFile, GAMEPLAY);
    }

    // ---- the config rules ----

    @Test
    void g1GameplayConfigIsCreatedClampedAndReloaded() throws Exception {
        edit(gameplayFile, null);
        // Deleting the file makes the mod write it again with the defaults 1200, 400 and 300.
        assertEquals(List.of("1200", "400", "300"), values(gameplayFile, "ritual_duration_ticks", "meditation_duration_ticks",
                "meditation_cooldown_ticks"), "created with the defaults");
        edit(gameplayFile, "ritual_duration_ticks=9000\nmeditation_duration_ticks=5\nmeditation_cooldown_ticks=-1\n");
        // Out-of-range values are clamped: 9000 to 7200, 5 to 20, and -1 to 0.
        assertEquals(List.of(7200, 20, 0), List.of(SswGameplayConfig.ritualDurationTicks(),
                SswGameplayConfig.meditationDurationTicks(), SswGameplayConfig.meditationCooldownTicks()));
        edit(gameplayFile, "ritual_duration_ticks=soon\nmeditation_cooldown_ticks=60\n");
        // A value that is not a number falls back to its default of 1200, and a missing key reads
        // as its default of 400.
        assertEquals(List.of(1200, 400, 60), List.of(SswGameplayConfig.ritualDurationTicks(),
                SswGameplayConfig.meditationDurationTicks(), SswGameplayConfig.meditationCooldownTicks()));
        edit(gameplayFile, GAMEPLAY);
        assertEquals(20, SswGameplayConfig.ritualDurationTicks());
    }

    @Test
    void g2ClientConfigIsClampedAndFallsBackToDefaults() throws Exception {
        edit(clientFile, "environment_light_enabled=no\nenvironment_light_level=20\nenvironment_light_range=0\n"
                + "environment_light_falloff=9\nblade_glow_strength=-1\nblade_bloom_strength=bright\n");
        // no reads as false, level 20 clamps to 15, range 0 to 1.0, falloff 9 to 5.0 and glow -1
        // to 0, while bloom bright falls back to 0.65.
        assertEquals(List.of(false, 15, 1.0, 5.0, 0.0F, 0.65F), List.of(SswClientConfig.environmentLightEnabled(),
                SswClientConfig.environmentLightLevel(), SswClientConfig.environmentLightRange(),
                SswClientConfig.environmentLightFalloff(), SswClientConfig.bladeGlowStrength(), SswClientConfig.bladeBloomStrength()));
        // A file without the bloom key gets it written back; missing keys read as defaults.
        edit(clientFile, "environment_light_level=3\n");
        assertEquals(List.of("0.65"), values(clientFile, "blade_bloom_strength"));
        // Keys missing from the file read as defaults: enabled true, range 5.0, glow 1.2.
        assertEquals(List.of(true, 3, 5.0, 1.2F), List.of(SswClientConfig.environmentLightEnabled(),
                SswClientConfig.environmentLightLevel(), SswClientConfig.environmentLightRange(), SswClientConfig.bladeGlowStrength()));
        edit(clientFile, null);
        assertEquals(List.of("9"), values(clientFile, "environment_light_level"), "recreated with the defaults");
        assertEquals(9, SswClientConfig.environmentLightLevel());
    }

    @Test
    void g3TheHudFlagAndTheLightingSettingsKeepEachOther() throws Exception {
        openSettings();
        click(setting(1), 0.0);
        click("gui.done");
        host.client.setScreen(null);
        host.tap(SswKeyMappings.TOGGLE_HUD);
        // Toggling the HUD rewrites the file but keeps the light level 0 saved just before.
        assertEquals(List.of("false", "0"), values(clientFile, "hud_visible", "environment_light_level"));
        host.tick(20);
        // The reload after 20 ticks still reads level 0 from the file that H wrote.
        assertEquals(0, SswClientConfig.environmentLightLevel(), "H kept the lighting");

        openSettings();
        click(setting(1), 0.99);
        click("gui.done");
        host.client.setScreen(null);
        // Saving from the settings keeps the false hud_visible that H wrote.
        assertEquals(List.of("false", "15"), values(clientFile, "hud_visible", "environment_light_level"));
        assertFalse(drawn().contains("Abilities"), "saving kept the HUD hidden");
        host.tap(SswKeyMappings.TOGGLE_HUD);
        // The second tap shows the HUD again, and deleting the file lets it be recreated with
        // defaults for later tests.
        edit(clientFile, null);
    }
}
