/*
 * Runs ordered tests against a single Fabric host, so the server, the player, the saved force
 * profile and the experience levels all carry over from one test to the next. Each test starts
 * from the levels, upgrades, loadout and cooldowns the previous one left, which is why the tests
 * are ordered. Before the host starts, boot writes an old-format profile file and a gameplay
 * config. The tests drive the game through send, which routes actions through the client network
 * bridge. They check results with profile, which reads the server-side saved data, and with last,
 * which reads the newest player message.
 */
package pl.nordetec.ssw.force;

import static org.junit.jupiter.api.Assertions.*;
import static pl.nordetec.ssw.force.ForceAction.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.client.ClientForceState;
import pl.nordetec.ssw.client.MeditationScreen;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;

/** F14-F19 on Fabric: legacy points, upgrades and their gates, loadout, passive effects, meditation, cleanup. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ForceProgressionTest {
    /**
     * The boot profile entry and profile() both look the player up by this id, so it has to be the
     * host player's UUID for the migration and the lookups to apply.
     */
    static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes());
    /**
     * Attribute modifier id on movement speed; startEffects expects it present while the effects
     * run, and assertRestored expects it gone.
     */
    static final ResourceLocation SLOWDOWN = ResourceLocation.parse("ssw:force_barrier_slowdown");
    /**
     * Static, so one directory holds the world and config for every test in the class.
     */
    @TempDir static Path dir;
    static Host host;
    /**
     * Static because startEffects and assertRestored reuse the same two zombies across all three
     * rounds of test 7.
     */
    static Zombie held, frozen;

    @BeforeAll
    static void boot() throws Exception {
        // A profile saved by an older version: three skill points and no migration flag.
        CompoundTag old = new CompoundTag(), entry = new CompoundTag(), data = new CompoundTag(), root = new CompoundTag();
        // Test 1 expects 30 levels from these 3 points, which is 10 levels per point.
        old.putInt("SkillPoints", 3);
        old.putFloat("Force", 40);
        entry.putUUID("Player", PLAYER);
        entry.put("Profile", old);
        ListTag players = new ListTag();
        players.add(entry);
        data.put("Players", players);
        // Nesting is root, then data, then the Players list, then each entry's Profile; test 1
        // reads the saved file back along the same path.
        root.put("data", data);
        Files.createDirectories(dir.resolve("world/data"));
        // Written before Host.start so the server loads this profile instead of creating a fresh
        // one.
        NbtIo.writeCompressed(root, dir.resolve("world/data/ssw_force_profiles.dat"));
        Files.createDirectories(dir.resolve("config"));
        // Test 6 depends on both values: meditation completes on tick 40 and not tick 39, and the
        // 60-tick cooldown is reported as "3 s" (60 / 20).
        Files.writeString(dir.resolve("config/ssw-gameplay.properties"),
                "meditation_duration_ticks=40\nmeditation_cooldown_ticks=60\n");
        host = Host.start(Host.Loader.FABRIC, dir);
    }

    @Test
    @Order(1)
    void legacySkillPointsBecomeExperienceLevelsOnce() throws Exception {
        // Levels are still 0 before the first tick, so the migration runs during a tick, not at
        // load.
        assertEquals(0, host.player.experienceLevel);
        host.tick();
        assertEquals(30, host.player.experienceLevel);
        // Twenty more ticks and a full save must leave 30, not 60; the points are converted only
        // once.
        host.tick(20);
        host.server.saveEverything(true, true, true);
        assertEquals(30, host.player.experienceLevel);
        // In getList, 10 is the NBT tag type id for compounds.
        CompoundTag saved = NbtIo.readCompressed(dir.resolve("world/data/ssw_force_profiles.dat"), NbtAccounter.unlimitedHeap())
                .getCompound("data").getList("Players", 10).getCompound(0).getCompound("Profile");
        // Zeroed points plus the flag keep a reload from converting again.
        assertTrue(saved.getInt("SkillPoints") == 0 && saved.getBoolean("ExperienceMigrationComplete"));
    }

    @Test
    @Order(2)
    void skillUpgradesArePaidInExperienceLevels() {
        // Captured first so the +25 applied to current force can be checked.
        float force = profile().force();
        // The capacity upgrade costs 5 levels (30 to 25) and raises max force to 125; current
        // force rises by the same 25.
        send(UPGRADE_FORCE_CAPACITY);
        assertEquals("Skill upgraded", last());
        assertEquals(25, host.player.experienceLevel);
        assertEquals(125, ClientForceState.get().maxForce());
        assertEquals(force + 25, profile().force(), 1e-4);
        // The minor reservoir costs 2 levels (25 to 23) and adds 5, bringing max force to 130.
        send(UPGRADE_RESERVOIR_MINOR);
        assertEquals(23, host.player.experienceLevel);
        assertEquals(130, ClientForceState.get().maxForce());
    }

    @Test
    @Order(3)
    void levelGates() {
        // A refused upgrade deducts nothing; the level count stays at 23.
        send(UPGRADE_STASIS);
        assertEquals("Not enough experience levels", last());
        assertEquals(23, host.player.experienceLevel);
        // Four push upgrades cost 20 levels together, going from 23 to 3.
        send(UPGRADE_PUSH, UPGRADE_PUSH, UPGRADE_PUSH, UPGRADE_PUSH);
        assertEquals(3, host.player.experienceLevel);
        send(UPGRADE_PUSH);
        assertEquals("Not enough experience levels", last());
        // At 13 levels the next push upgrade is still refused, the levels are kept, and pushLevel
        // stays 5.
        host.player.giveExperienceLevels(10);
        send(UPGRADE_PUSH);
        assertEquals("Not enough experience levels", last());
        assertEquals(13, host.player.experienceLevel);
        assertEquals(5, profile().pushLevel());

        // 13 - 12 leaves 1 level. The minor kinetic upgrade is refused at 1 and taken at 2, ending
        // at 0, so it costs 2.
        host.player.giveExperienceLevels(-12);
        send(UPGRADE_KINETIC_MINOR);
        assertEquals("Not enough experience levels", last());
        host.player.giveExperienceLevels(1);
        send(UPGRADE_KINETIC_MINOR);
        assertEquals("Skill upgraded", last());
        assertEquals(0, host.player.experienceLevel);
    }

    @Test
    @Order(4)
    void loadoutRotatesAndReorders() {
        // While shift is held, scrolling rotates the force loadout instead of the hotbar.
        host.press(host.client.options.keyShift);
        host.scroll(-1);
        assertEquals(ForceAbility.PULL.id(), ClientForceState.get().abilityAtSlot(0));
        send(ORDER_0_DOWN, ORDER_0_UP);
        assertEquals(ForceAbility.PUSH.id(), ClientForceState.get().abilityAtSlot(0));
        assertEquals(ForceAbility.BARRIER.id(), ClientForceState.get().abilityAtSlot(1));
        // After moving slot 1 up and scrolling forward twice, LIGHTNING is in slot 0 and PUSH is
        // in slot 1.
        send(ORDER_1_UP);
        host.scroll(1);
        host.scroll(1);
        assertEquals(ForceAbility.LIGHTNING.id(), ClientForceState.get().abilityAtSlot(0));
        assertEquals(ForceAbility.PUSH.id(), ClientForceState.get().abilityAtSlot(1));
        host.scroll(-1);
        // With shift released, scroll(-1) moves the hotbar selection from 0 to 1 and leaves the
        // ability offset at 0.
        host.release(host.client.options.keyShift);
        host.scroll(-1);
        assertEquals(0, profile().abilityOffset());
        assertEquals(1, host.client.player.getInventory().selected);
    }

    @Test
    @Order(5)
    void passiveRegenerationAndSkillAttributes() {
        float force = profile().force();
        host.tick(20);
        // Twenty ticks of passive regeneration at 0.05 per tick add 1.0 force.
        assertEquals(force + 20 * 0.05F, profile().force(), 1e-3);
        // The client copy is allowed a 0.5 margin because it is synced rather than read directly.
        assertEquals(profile().force(), ClientForceState.get().force(), 0.5);

        // Twelve levels cover the three upgrades sent next.
        host.player.giveExperienceLevels(12);
        send(UPGRADE_BARRIER, UPGRADE_VITALITY_MINOR, UPGRADE_SABER_MASTERY);
        host.tick();
        // Max health reaches 25 once the minor vitality upgrade applies on the tick.
        assertEquals(25, host.player.getMaxHealth());
        AttributeInstance damage = host.player.getAttribute(Attributes.ATTACK_DAMAGE);
        ResourceLocation mastery = ResourceLocation.parse("ssw:skill_saber_mastery");
        // Without a saber in hand, the mastery modifier is absent even though the upgrade is
        // owned.
        assertNull(damage.getModifier(mastery));
        ItemStack saber = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ssw:lightsaber")));
        LightsaberData.configure(saber, 0, 0, 0, 0, true);
        host.hold(saber);
        host.tick();
        // The 0.6 bonus exists only while the saber is held; emptying the hand removes it on the
        // next tick.
        assertEquals(0.6, damage.getModifier(mastery).amount(), 1e-6);
        host.hold(ItemStack.EMPTY);
        host.tick();
        assertNull(damage.getModifier(mastery));
    }

    @Test
    @Order(6)
    void meditationRefillsAndIsInterruptedByMoving() {
        // The zombie is in front of the player. Its z motion shows whether the slot-1 cast is
        // blocked during meditation.
        Zombie zombie = zombie(0.5, 4.5);
        int karma = profile().karma();
        host.tap(SswKeyMappings.MEDITATION);
        Screen screen = host.client.screen;
        assertInstanceOf(MeditationScreen.class, screen);
        // The button is found by its label and not by its position in the children list.
        AbstractWidget meditate = screen.children().stream().map(AbstractWidget.class::cast)
                .filter(widget -> widget.getMessage().getString().equals("Meditate")).findFirst().orElseThrow();
        // The click lands one pixel inside the button's corner.
        screen.mouseClicked(meditate.getX() + 1, meditate.getY() + 1, 0);
        assertNull(host.client.screen);
        assertEquals("Meditating... stay still", last());
        // Meditation holds the player in a sneak.
        assertTrue(host.player.isShiftKeyDown());
        float force = profile().force();
        send(ACTIVATE_SLOT_1);
        // Casting during meditation is refused: force is unchanged and the zombie is not pushed.
        assertEquals(force, profile().force());
        assertEquals(0, zombie.getDeltaMovement().z);
        // After 39 ticks nothing has happened; the 40th tick refills force to max and grants 1
        // karma.
        host.tick(39);
        assertEquals(karma, profile().karma());
        host.tick();
        assertEquals(profile().maxForce(), profile().force());
        assertEquals(karma + 1, profile().karma());
        assertEquals("Meditation complete", last());
        zombie.discard();

        // One tick of walking forward interrupts the meditation and ends the sneak.
        send(MEDITATE);
        host.press(host.client.options.keyUp);
        host.tick();
        host.release(host.client.options.keyUp);
        assertEquals("Meditation interrupted", last());
        assertFalse(host.player.isShiftKeyDown());
        send(MEDITATE);
        assertEquals("You can meditate again in 3 s", last());
        // Waits out the 60-tick cooldown so the next meditation can start.
        host.tick(60);
        send(MEDITATE);
        // A position change by teleport interrupts the meditation just as walking does.
        host.player.moveTo(1.5, -64, 0.5, 0, 0);
        host.tick();
        assertEquals("Meditation interrupted", last());
        // The final cooldown wait lets test 7 start meditating at once.
        host.tick(60);
    }

    @Test
    @Order(7)
    void runningEffectsEndOnDimensionChangeDeathAndLogout() {
        held = zombie(0.5, 5.5);
        frozen = zombie(3.5, 3.5);
        // Twenty levels cover the three upgrades sent next.
        host.player.giveExperienceLevels(20);
        send(UPGRADE_MIND_CONTROL, UPGRADE_SCHOLAR_INSIGHT_MINOR, UPGRADE_STASIS);

        startEffects();
        // First round: the effects end on a dimension change. The player is then brought back to
        // the overworld for the next round.
        host.player.teleportTo(host.server.getLevel(Level.NETHER), 0.5, 0, 0.5, 0, 0);
        assertRestored();
        host.player.teleportTo(host.server.overworld(), 0.5, -64, 0.5, 0, 0);

        startEffects();
        // Second round: 1000 fall damage kills the player.
        host.player.hurt(host.player.damageSources().fall(), 1000);
        assertRestored();

        // Respawn and tick before the third round; removing the player from the list acts as a
        // logout.
        host.server.getPlayerList().respawn(host.player, false);
        host.tick();
        startEffects();
        host.server.getPlayerList().remove(host.player);
        assertRestored();
    }

    /** Stasis on one zombie, a hold on the other, the barrier up, then meditation. */
    private static void startEffects() {
        // Each round resets the player's position, because earlier rounds teleported, killed or
        // removed the player.
        host.player.moveTo(0.5, -64, 0.5, 0, 0);
        send(MEDITATE);
        // Forty ticks of meditation refill force before the casts.
        host.tick(40);
        held.moveTo(0.5, -64, 5.5, 0, 0);
        // Both zombies are lined up in front so the stasis cast reaches frozen, the nearer one.
        frozen.moveTo(0.5, -64, 3.5, 0, 0);
        // At most 11 rotations, so the loop ends even if STASIS never reaches slot 0.
        for (int turn = 0; turn < 11 && profile().abilityAtSlot(0) != ForceAbility.STASIS; turn++) {
            send(ROTATE_ABILITIES_NEXT);
        }
        send(ACTIVATE_SLOT_1);
        // Moving frozen aside leaves held as the target for the hold.
        frozen.moveTo(3.5, -64, 3.5, 0, 0);
        send(ROTATE_ABILITIES_PREVIOUS, ROTATE_ABILITIES_PREVIOUS, ROTATE_ABILITIES_PREVIOUS, ACTIVATE_SLOT_2, HOLD_START, MEDITATE);
        // Every effect must be running before a round ends, so assertRestored proves each one was
        // stopped.
        assertTrue(held.isNoGravity() && frozen.isNoAi() && host.player.isShiftKeyDown());
        assertNotNull(host.player.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(SLOWDOWN));
    }

    private static void assertRestored() {
        assertFalse(held.isNoGravity() || frozen.isNoGravity() || frozen.isNoAi() || host.player.isShiftKeyDown());
        assertNull(host.player.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(SLOWDOWN));
        // The client-side pose for the player's entity must also drop back to NONE.
        assertEquals(ForcePose.NONE, ClientForcePoseState.pose(host.player.getId()));
    }

    private static ForceProfile profile() {
        // Reads the server's saved profile of the player found by PLAYER.
        return ForceSavedData.get(host.server).profile(host.server.getPlayerList().getPlayer(PLAYER));
    }

    private static void send(ForceAction... actions) {
        for (ForceAction action : actions) {
            // Actions go out one by one in argument order, so a sequence such as
            // rotate-then-activate applies in that order.
            ClientForceNetworkBridge.send(action);
        }
    }

    private static String last() {
        List<String> sent = host.messages();
        // Returns "" when no message has arrived, so the comparisons never index an empty list.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    private static Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(host.server.overworld());
        // The zombie stands at the same height as the player positions used, facing yaw 180.
        zombie.moveTo(x, -64, z, 180, 0);
        host.server.overworld().addFreshEntity(zombie);
        return zombie;
    }
}
