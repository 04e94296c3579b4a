/*
 * Checks that mod state survives a server restart on the same game directory. Each test sets up
 * one kind of state: a force profile, a crystal token, item data, villager roles or a workbench.
 * It snapshots that state as an NBT tag, a stack copy, a tag set or a UUID, calls
 * host.restartServer() and compares what comes back with the snapshot. One Host is started for the
 * whole class on a static temporary directory and stopped after the last test, so all tests share
 * one world; they work on different slots, positions and entities.
 */
package pl.nordetec.ssw.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.entity.JediVillagerSystem;
import pl.nordetec.ssw.entity.QuestVillagerSystem;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForceSavedData;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSavedData;
import standin.Host;

/** P1-P5: what the mod stores comes back after the server stops and starts again on the same game directory. */
class PersistenceTest {
    /**
     * Static, so JUnit creates a single directory before start runs, and every test and every
     * restart in the class uses that same game directory.
     */
    @TempDir
    static Path dir;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        // Started once per class, not per test, so state left by one test is still in the world
        // when the next one runs.
        host = Host.start(Host.Loader.NEOFORGE, dir);
        host.tick();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * BuiltInRegistries.ITEM is a defaulted registry, so a misspelled id gives an air stack rather
     * than an exception, and the later assertions fail instead.
     */
    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", id)));
    }

    /**
     * Snapshots the whole profile as a CompoundTag, so comparing two snapshots with equals checks
     * every stored key and value, not just the ones named in a test.
     */
    private static CompoundTag profile() {
        return ForceSavedData.get(host.server).profile(host.player).save();
    }

    @Test
    void forceProfileSurvivesRestart() {
        // The assertion below expects PushLevel 2 after the single UPGRADE_PUSH sent next.
        host.player.experienceLevel = 30;
        // The profile is read right after these sends with no tick in between, so the test relies
        // on the actions already being applied to the server-side profile.
        ClientForceNetworkBridge.send(ForceAction.UPGRADE_PUSH);
        ClientForceNetworkBridge.send(ForceAction.ROTATE_ABILITIES_NEXT);
        SswKarmaApi.setKarma(host.player, -77);
        CompoundTag before = profile();
        assertEquals(2, before.getInt("PushLevel"));
        host.restartServer();
        // Whole-tag equality means that any profile field that is lost or changed by the restart
        // fails here, including the ability rotation, which no other line checks.
        assertEquals(before, profile());
        // Karma is also checked through the public API, whether or not it is part of the profile
        // tag.
        assertEquals(-77, SswKarmaApi.getKarma(host.player));
    }

    @Test
    void onyxTokenSurvivesRestart() throws Exception {
        host.hold(stack("kyber_crystal"));
        // The command works on the held crystal, so hold must come first; afterwards the main-hand
        // stack carries the token read on the next line.
        assertEquals(1, host.command("sswonyxkyber"));
        UUID token = KyberCrystalData.onyxToken(host.player.getMainHandItem());
        assertNotNull(token);
        host.restartServer();
        // The token taken from the item before the restart must equal the one kept in world saved
        // data after it, so this checks the saved data rather than the stack.
        assertEquals(token, OnyxKyberSavedData.get(host.server).activeToken());
    }

    @Test
    void saberAndCrystalDataSurviveRestart() {
        ItemStack saber = stack("lightsaber");
        LightsaberData.configure(saber, 1, 2, 3, 4, LightsaberData.CRYSTAL_PURPLE, false);
        LightsaberData.setOwner(saber, host.player);
        LightsaberData.setCracked(saber, true);
        LightsaberData.setSoundProfile(saber, LightsaberData.SOUND_SNIPS);
        ItemStack kyber = stack("kyber_crystal");
        KyberCrystalData.setColor(kyber, KyberCrystalData.MAGENTA);
        KyberCrystalData.setCracked(kyber, true);
        // Slots 20 and 21 are in the main inventory, outside the hotbar, so neither stack becomes
        // the held item used by the onyx test.
        host.player.getInventory().setItem(20, saber);
        host.player.getInventory().setItem(21, kyber);
        // The copies are taken after these ticks, so any change that ticking makes to the stacks
        // is part of the snapshot.
        host.tick(2);
        // Copies freeze the state before the restart; ItemStack.matches then compares item, count
        // and components with the reloaded stacks.
        ItemStack savedSaber = saber.copy();
        ItemStack savedKyber = kyber.copy();
        host.restartServer();
        Inventory inventory = host.player.getInventory();
        assertTrue(ItemStack.matches(savedSaber, inventory.getItem(20)), () -> "saber " + inventory.getItem(20));
        assertTrue(ItemStack.matches(savedKyber, inventory.getItem(21)), () -> "kyber " + inventory.getItem(21));
        // Beyond raw equality, the mod's own readers must still decode the crystal, owner and
        // colour from the reloaded stacks.
        assertEquals(LightsaberData.CRYSTAL_PURPLE, LightsaberData.crystal(inventory.getItem(20)));
        assertTrue(LightsaberData.isOwnedBy(inventory.getItem(20), host.player));
        assertEquals(KyberCrystalData.MAGENTA, KyberCrystalData.color(inventory.getItem(21)));
    }

    @Test
    void villagerRolesSurviveRestart() {
        Villager jedi = villager(5);
        Villager questGiver = villager(-5);
        assertTrue(JediVillagerSystem.makeJedi(jedi));
        assertTrue(QuestVillagerSystem.makeQuestGiver(questGiver));
        // Set.copyOf freezes the tags, because getTags hands back the entity's own set, which
        // restartServer would otherwise leave behind as a stale reference.
        Set<String> jediTags = Set.copyOf(jedi.getTags());
        Set<String> questTags = Set.copyOf(questGiver.getTags());
        host.restartServer();
        // Looks the villager up again by UUID in the reloaded overworld; assertInstanceOf fails on
        // null or another type and returns the cast entity.
        Villager jediAgain = assertInstanceOf(Villager.class, host.server.overworld().getEntity(jedi.getUUID()));
        Villager questAgain = assertInstanceOf(Villager.class, host.server.overworld().getEntity(questGiver.getUUID()));
        assertEquals(jediTags, jediAgain.getTags());
        assertEquals(questTags, questAgain.getTags());
        assertTrue(JediVillagerSystem.isJedi(jediAgain) && QuestVillagerSystem.isQuestGiver(questAgain));
    }

    private static Villager villager(double x) {
        Villager villager = new Villager(EntityType.VILLAGER, host.server.overworld());
        // x = 5 and x = -5 at the player's height keep the two villagers apart.
        villager.setPos(x, host.player.getY(), 3);
        host.server.overworld().addFreshEntity(villager);
        return villager;
    }

    @Test
    void workbenchKeepsItsSaberOverRestart() {
        // offset(2, 0, 2) puts the workbench two blocks east (+x) and two south (+z) of the
        // player.
        BlockPos pos = host.player.blockPosition().offset(2, 0, 2);
        BlockState facingEast = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"))
                .defaultBlockState().setValue(SaberForgeBlock.FACING, Direction.EAST);
        // Flag 3 both updates neighbours and sends the change to clients.
        host.server.overworld().setBlock(pos, facingEast, 3);
        // Placing the block creates its block entity; this asserts that the block maps to
        // SaberForgeBlockEntity and hands it back cast.
        SaberForgeBlockEntity workbench = assertInstanceOf(SaberForgeBlockEntity.class, host.server.overworld().getBlockEntity(pos));
        ItemStack saber = stack("lightsaber");
        LightsaberData.configure(saber, 4, 3, 2, 1, LightsaberData.CRYSTAL_GREEN, true);
        workbench.setItem(0, saber);
        // The copy is taken from the workbench slot, not from the original saber, so it reflects
        // whatever setItem stored.
        ItemStack stored = workbench.getItem(0).copy();
        host.restartServer();
        SaberForgeBlockEntity again = assertInstanceOf(SaberForgeBlockEntity.class, host.server.overworld().getBlockEntity(pos));
        assertTrue(ItemStack.matches(stored, again.getItem(0)), () -> "stored " + again.getItem(0));
        assertEquals(LightsaberData.CRYSTAL_GREEN, LightsaberData.crystal(again.getItem(0)));
        // Full state equality also checks that the FACING property set above was restored as EAST.
        assertEquals(facingEast, again.getBlockState());
    }
}
