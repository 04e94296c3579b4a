/*
 * Boots one Fabric host for the whole class and sends each command as the host player through run.
 * Each test checks the result code, which is 1 on success and 0 on a refusal, and the last chat
 * line read by last. It also checks the command's effect on held items, villagers, saved data and
 * client state. The host and its world are shared by every test, so reset undoes what earlier
 * tests leave behind: extra players, the stone block, inventory, view direction and non-player
 * entities. Helpers build held stacks, villagers ahead of the player and extra players who may be
 * operators.
 */
package pl.nordetec.ssw.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.nordetec.ssw.api.KarmaChange;
import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.client.ClientForceState;
import pl.nordetec.ssw.entity.JediVillagerSystem;
import pl.nordetec.ssw.entity.QuestVillagerSystem;
import pl.nordetec.ssw.force.ForceSavedData;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSavedData;
import pl.nordetec.ssw.item.OnyxKyberSystem;
import standin.Host;

/** The ten chat commands (K1-K10) sent by the player on Fabric; ForceCommandsNeoForgeTreeTest checks NeoForge's tree. */
class ForceCommandsTest {
    /**
     * JUnit fills a static TempDir before BeforeAll runs, so one game directory serves every test
     * in the class.
     */
    @TempDir
    static Path gameDir;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.FABRIC, gameDir);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void reset() {
        // Iterates over a copy because removing a player changes the live player list while it is
        // being walked.
        for (ServerPlayer other : List.copyOf(host.server.getPlayerList().getPlayers())) {
            if (other != host.player) {
                host.server.getPlayerList().remove(other);
            }
        }
        // Clears the line-of-sight stone that the villager test places, in case that test ended
        // before removing it.
        level().removeBlock(host.player.blockPosition().offset(0, 1, 3), false);
        host.player.getInventory().clearContent();
        // Yaw 0 faces +z, the direction along which villager places its targets.
        host.player.setYRot(0.0F);
        host.player.setXRot(0.0F);
        for (Entity entity : level().getAllEntities()) {
            if (!(entity instanceof ServerPlayer)) {
                entity.discard();
            }
        }
        // One tick lets the removals take effect, and the cleared messages leave last to see only
        // this test's output.
        host.tick();
        host.player.sentMessages.clear();
    }

    @Test
    void k1SetsKarmaSavesSyncsAndTellsListeners() throws Exception {
        List<KarmaChange> changes = new ArrayList<>();
        // The listener stays registered after the test, so only the most recent entry in changes
        // is checked.
        SswKarmaApi.registerListener(changes::add);
        // -100 lies inside the -250 to 250 range that the range test shows the argument enforces.
        assertEquals(1, run("sswkarma set -100"));
        assertEquals("Karma set to -100", last());
        assertEquals(-100, ForceSavedData.get(host.server).profile(host.player).karma());
        assertEquals("ssw:command", changes.getLast().sourceId());
        // The client-side karma already holds the new value when the command returns, which shows
        // the sync happened during the same call.
        assertEquals(-100, ClientForceState.get().karma());
    }

    @Test
    void k2CracksTheHeldSaber() throws Exception {
        ItemStack saber = hold(item("lightsaber"), 1);
        assertEquals(1, run("sswcrackkyber"));
        assertEquals("Kyber crystal cracked", last());
        assertTrue(LightsaberData.isCracked(saber));
        assertTrue(LightsaberData.isActive(saber), "an unconfigured saber gets the default configuration");
    }

    @Test
    void k3RepairsTheHeldCrackedSaber() throws Exception {
        ItemStack saber = hold(item("lightsaber"), 1);
        // The saber must be cracked first, because uncracking an intact saber is refused with 0.
        LightsaberData.setCracked(saber, true);
        assertEquals(1, run("sswuncrackkyber"));
        assertEquals("Kyber crystal repaired", last());
        assertFalse(LightsaberData.isCracked(saber));
    }

    @Test
    void k4BleedsTheSaberCrystalRed() throws Exception {
        ItemStack saber = hold(item("lightsaber"), 1);
        assertEquals(1, run("sswbleedkyber"));
        assertEquals("Kyber crystal turned red", last());
        assertEquals(LightsaberData.CRYSTAL_RED, LightsaberData.crystal(saber));
    }

    @Test
    void k5PurifiesTheSaberCrystalWhite() throws Exception {
        ItemStack saber = hold(item("lightsaber"), 1);
        LightsaberData.setCrystal(saber, LightsaberData.CRYSTAL_RED);
        assertEquals(1, run("sswpurifykyber"));
        assertEquals("Kyber crystal turned white", last());
        assertEquals(LightsaberData.CRYSTAL_WHITE, LightsaberData.crystal(saber));
    }

    @Test
    void k6TurnsOneHeldKyberOnyxAndMovesTheRest() throws Exception {
        hold(item("kyber_crystal"), 3);
        // Deletes the player's playerdata file first, so the final file check proves the command
        // wrote it.
        Path saved = host.server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(host.player.getUUID() + ".dat");
        Files.deleteIfExists(saved);
        assertEquals(1, run("sswonyxkyber"));
        assertEquals("Kyber crystal turned into the onyx kyber crystal", last());
        ItemStack onyx = host.player.getMainHandItem();
        assertEquals(item("onyx_kyber_crystal"), onyx.getItem());
        UUID token = KyberCrystalData.onyxToken(onyx);
        assertNotNull(token);
        assertEquals(token, OnyxKyberSavedData.get(host.server).activeToken());
        // Three crystals were held, one became onyx, and count sums every slot, so the two left
        // over are found wherever they were moved.
        assertEquals(2, count(item("kyber_crystal")));
        assertTrue(Files.isRegularFile(saved), "the world scan saves the player data first");
    }

    @Test
    void k7LocatesTheNearestJedi() throws Exception {
        BlockPos base = host.player.blockPosition();
        // A plain villager 2 blocks away is nearer than either Jedi and must be ignored. The Jedi
        // at (3, 10) is sqrt(9 + 100) = sqrt(109) ≈ 10.44 blocks away and the one at (0, 20) is 20
        // blocks away, so the first one wins and the reported distance rounds to 10.
        villager(0, 2);
        JediVillagerSystem.makeJedi(villager(3, 10));
        JediVillagerSystem.makeJedi(villager(0, 20));
        assertEquals(1, run("sswjedilocate"));
        BlockPos near = base.offset(3, 0, 10);
        String coordinates = near.getX() + ", " + near.getY() + ", " + near.getZ();
        assertEquals("Nearest Jedi: " + coordinates + ", " + Math.round(Math.sqrt(109.0D)) + " blocks away", last());
        // The first argument's click command is the coordinates with their commas removed, for
        // example "/tp @s 3 -60 10".
        assertEquals("/tp @s " + coordinates.replace(",", ""), suggestion(0));
    }

    @Test
    void k8MakesTheVillagerLookedAtAJediAndTellsOtherOps() throws Exception {
        // An operator who is not the sender should receive the admin broadcast, whose translation
        // key is chat.type.admin.
        ServerPlayer otherOp = addPlayer("Admin", true);
        Villager villager = villager(0, 5);
        villager.setCustomName(Component.literal("Bob"));
        assertEquals(1, run("sswmakejedi"));
        assertEquals("Bob is now a Jedi", last());
        assertTrue(villager.getTags().contains("ssw.jedi_villager"));
        assertEquals("Jedi", villager.getCustomName().getString());
        assertEquals(item("lightsaber"), villager.getMainHandItem().getItem());
        TranslatableContents notice = (TranslatableContents) otherOp.sentMessages.getLast().message().getContents();
        assertEquals("chat.type.admin", notice.getKey());
    }

    @Test
    void k9LocatesTheOnyxCrystalWithItsHolder() throws Exception {
        // The onyx crystal sits in the host player's inventory, so the command reports that
        // player's name and position.
        host.give(OnyxKyberSystem.createUniqueCrystal(host.server));
        assertEquals(1, run("sswlocateonyx"));
        BlockPos at = host.player.blockPosition();
        String coordinates = at.getX() + ", " + at.getY() + ", " + at.getZ();
        assertEquals("Onyx kyber crystal in the inventory of Player, in minecraft:overworld at " + coordinates, last());
        // The click command sits on the third message argument and names the dimension, so the
        // teleport works from any dimension.
        assertEquals("/execute in minecraft:overworld run tp @s " + coordinates.replace(",", ""), suggestion(2));
    }

    @Test
    void k10MakesTheVillagerLookedAtAQuestGiver() throws Exception {
        Villager villager = villager(0, 5);
        villager.setCustomName(Component.literal("Bob"));
        assertEquals(1, run("sswmakequestgiver"));
        assertEquals("Bob is now a quest giver", last());
        assertTrue(QuestVillagerSystem.isQuestGiver(villager));
        assertEquals("Quest Giver", villager.getCustomName().getString());
        assertTrue(villager.isCustomNameVisible() && villager.isPersistenceRequired());
    }

    @Test
    void saberCommandsNeedAHeldSaberAndUncrackACrackedOne() throws Exception {
        // A held kyber crystal is not a saber, so all four saber commands refuse.
        hold(item("kyber_crystal"), 1);
        for (String command : List.of("sswcrackkyber", "sswuncrackkyber", "sswbleedkyber", "sswpurifykyber")) {
            assertEquals(0, run(command), command);
            assertEquals("Hold a lightsaber in your main hand", last(), command);
        }
        ItemStack saber = hold(item("lightsaber"), 1);
        // With a saber held but intact, uncracking is refused and the saber stays uncracked.
        assertEquals(0, run("sswuncrackkyber"));
        assertEquals("The kyber crystal is not cracked", last());
        assertFalse(LightsaberData.isCracked(saber));
    }

    @Test
    void onyxCommandsRefuseNoKyberAnOnyxOrASecondOnyx() throws Exception {
        // No onyx crystal exists yet, so locating fails and converting with an empty hand is
        // refused.
        assertEquals(0, run("sswlocateonyx"));
        assertEquals("No onyx kyber crystal found", last());
        assertEquals(0, run("sswonyxkyber"));
        assertEquals("Hold a kyber crystal in your main hand", last());
        // Holding an onyx crystal counts as holding no kyber crystal.
        hold(item("onyx_kyber_crystal"), 1);
        assertEquals(0, run("sswonyxkyber"));
        assertEquals("Hold a kyber crystal in your main hand", last());
        host.player.getInventory().clearContent();
        ItemStack kyber = hold(item("kyber_crystal"), 2);
        // Once an onyx crystal exists in the inventory, a second conversion is refused and the
        // held stack of two is left untouched.
        host.give(OnyxKyberSystem.createUniqueCrystal(host.server));
        assertEquals(0, run("sswonyxkyber"));
        assertEquals("An onyx kyber crystal already exists", last());
        assertEquals(2, kyber.getCount());
        assertEquals(item("kyber_crystal"), host.player.getMainHandItem().getItem());
    }

    @Test
    void villagerCommandsNeedAFittingVillagerInSight() throws Exception {
        assertEquals(0, run("sswjedilocate"));
        assertEquals("No Jedi villager found", last());
        // A villager 26 blocks straight ahead is refused as a target, so it is too far to count as
        // looked at.
        Villager far = villager(0, 26);
        for (String command : List.of("sswmakejedi", "sswmakequestgiver")) {
            assertEquals(0, run(command), command);
            assertEquals("Look at a villager", last(), command);
        }
        Villager villager = villager(0, 5);
        // Stone one block up and three blocks ahead sits at eye level between the player and the
        // villager 5 blocks away, so it blocks the view. Flag 3 updates neighbours and sends the
        // change to clients.
        level().setBlock(host.player.blockPosition().offset(0, 1, 3), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(0, run("sswmakejedi"));
        assertEquals("Look at a villager", last());
        level().removeBlock(host.player.blockPosition().offset(0, 1, 3), false);
        // Yaw 180 turns the player to face -z, away from the villager.
        host.player.setYRot(180.0F);
        assertEquals(0, run("sswmakequestgiver"));
        assertEquals("Look at a villager", last());
        host.player.setYRot(0.0F);

        // The same villager is used throughout. Making it a quest giver succeeds once, then a
        // repeat is refused. Making it a Jedi still succeeds on a quest giver, then a repeat is
        // refused.
        assertEquals(1, run("sswmakequestgiver"));
        assertEquals(0, run("sswmakequestgiver"));
        assertEquals("That villager is already a quest giver", last());
        assertEquals(1, run("sswmakejedi"), "the Jedi command does not check the quest role");
        assertEquals(0, run("sswmakejedi"));
        assertEquals("That villager is already a Jedi", last());
        // Both villagers are discarded so that the next villager at 5 blocks is the only target in
        // view.
        villager.discard();
        far.discard();
        Villager jedi = villager(0, 5);
        JediVillagerSystem.makeJedi(jedi);
        assertEquals(0, run("sswmakequestgiver"));
        assertEquals("That villager cannot be a quest giver", last());
        jedi.discard();
        // A baby villager is refused as a quest giver with the same message that a Jedi gets.
        villager(0, 5).setBaby(true);
        assertEquals(0, run("sswmakequestgiver"));
        assertEquals("That villager cannot be a quest giver", last());
    }

    @Test
    void commandsNeedPermissionTwoAndKarmaStaysInRange() throws Exception {
        // A non-operator guest is refused with "Unknown command" rather than a permission error.
        // Brigadier skips nodes whose requirement fails while parsing, so to the guest the
        // commands do not exist.
        ServerPlayer guest = addPlayer("Guest", false);
        for (String command : List.of("sswkarma set 5", "sswcrackkyber", "sswuncrackkyber", "sswbleedkyber", "sswpurifykyber",
                "sswonyxkyber", "sswjedilocate", "sswmakejedi", "sswlocateonyx", "sswmakequestgiver")) {
            CommandSyntaxException error = assertThrows(CommandSyntaxException.class,
                    () -> host.server.getCommands().getDispatcher().execute(command, guest.createCommandSourceStack()), command);
            assertEquals("Unknown command", error.getRawMessage().getString(), command);
        }
        // Karma is recorded first so the two parse failures can be shown to change nothing. The
        // integer argument rejects 251 and -251 before the command runs.
        int before = SswKarmaApi.getKarma(host.player);
        assertEquals("Integer must not be more than 250, found 251",
                assertThrows(CommandSyntaxException.class, () -> run("sswkarma set 251")).getRawMessage().getString());
        assertEquals("Integer must not be less than -250, found -251",
                assertThrows(CommandSyntaxException.class, () -> run("sswkarma set -251")).getRawMessage().getString());
        assertEquals(before, SswKarmaApi.getKarma(host.player));
    }

    private static int run(String command) throws CommandSyntaxException {
        // Returns the command's result code, and syntax errors propagate to assertThrows.
        return host.command(command);
    }

    private static String last() {
        return host.messages().getLast();
    }

    /** The command a click on the message's argument puts into the chat box. */
    private static String suggestion(int arg) {
        // Reads the arguments of the last translatable message sent to the host player, then
        // returns the click event value from the chosen argument's style.
        Object[] args = ((TranslatableContents) host.player.sentMessages.getLast().message().getContents()).getArgs();
        return ((Component) args[arg]).getStyle().getClickEvent().getValue();
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static ItemStack hold(Item item, int count) {
        // Returns the same stack object that was handed to host.hold, so tests can read the data
        // the command writes on it.
        ItemStack stack = new ItemStack(item, count);
        host.hold(stack);
        return stack;
    }

    private static int count(Item item) {
        int total = 0;
        // Covers every container slot, not only the hotbar, so crystals moved anywhere in the
        // inventory are counted.
        for (int slot = 0; slot < host.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = host.player.getInventory().getItem(slot);
            total += stack.is(item) ? stack.getCount() : 0;
        }
        return total;
    }

    private static ServerLevel level() {
        return host.player.serverLevel();
    }

    /** An adult villager dx/dz blocks from the player's block, on the player's eye line when dx = 0 (player faces +z). */
    private static Villager villager(int dx, int dz) {
        Villager villager = new Villager(EntityType.VILLAGER, level());
        // Placed at the player's feet height with yaw 0, so a villager with dx = 0 lies straight
        // ahead of a player facing +z.
        villager.moveTo(host.player.getX() + dx, host.player.getY(), host.player.getZ() + dz, 0.0F, 0.0F);
        level().addFreshEntity(villager);
        return villager;
    }

    private static ServerPlayer addPlayer(String name, boolean op) {
        // Builds the UUID the way offline-mode servers do, as a name-based UUID of
        // "OfflinePlayer:" plus the name.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        if (op) {
            // The profile is made an operator before the player joins, so the player enters with
            // operator permission.
            host.server.getPlayerList().op(profile);
        }
        ServerPlayer player = new ServerPlayer(host.server, level(), profile, ClientInformation.createDefault());
        // Placed 5 blocks back on z, behind a player facing +z, so the extra player never ends up
        // in that player's line of sight.
        player.moveTo(host.player.getX() - 5.0D, host.player.getY(), host.player.getZ() - 5.0D, 0.0F, 0.0F);
        host.server.getPlayerList().placeNewPlayer(player);
        return player;
    }
}
