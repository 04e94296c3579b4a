/*
 * Drives each Force ability as a NeoForge client would, by scrolling the wheel while sneaking,
 * pressing the ability key, or sending Force actions over the network bridge, and then checks the
 * server-side effects on mobs, the player, force, karma and client render state. The host, the
 * world and the player's Force profile are shared by every test, and upgrades learned in one test
 * persist into later ones. Tests are ordered so that refusals run first while Barrier is still
 * locked, the aim test runs second, and the server-stop test runs last. Tests without an Order run
 * in between under JUnit's default order value. reset returns the player to a fixed spot facing +z
 * and refills force by meditating whenever it is below 60.
 */
package pl.nordetec.ssw.force;

import static org.junit.jupiter.api.Assertions.*;
import static pl.nordetec.ssw.force.ForceAction.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import pl.nordetec.ssw.client.ClientForceLightningState;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.client.ClientForceState;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;

/** F1-F13 on NeoForge: each ability from its key, at its cost; then the refusal and aim rules, and a stop mid-hold. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ForceAbilitiesTest {
    @TempDir static Path dir;
    static Host host;
    static ServerLevel level;
    /**
     * Records every stone block placed through stone so reset can remove it before the next test.
     */
    static final List<BlockPos> placed = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.NEOFORGE, dir);
        level = host.player.serverLevel();
    }

    @BeforeEach
    void reset() {
        // Releases the ability key and Left Alt in case a test ended while holding them. A GLFW
        // action of 0 means release.
        host.release(SswKeyMappings.ABILITY_ONE);
        key(GLFW.GLFW_KEY_LEFT_ALT, 0);
        level.getAllEntities().forEach(entity -> {
            if (!(entity instanceof Player)) entity.discard();
        });
        placed.forEach(pos -> level.removeBlock(pos, false));
        placed.clear();
        // Every helper spawns relative to this spot. Zombies stand at y -64, and yaw 0 makes the
        // player face +z.
        host.player.moveTo(0.5, -64, 0.5, 0, 0);
        host.player.setDeltaMovement(Vec3.ZERO);
        host.tick();
        // Meditating for 400 ticks refills the force pool, so each test starts with enough force
        // for its abilities.
        if (force() < 60) {
            ClientForceNetworkBridge.send(MEDITATE);
            host.tick(400);
        }
        host.player.sentMessages.clear();
    }

    @Test
    @Order(1)
    void refusalsSpendNothing() {
        // Barrier is still locked here because this test runs first, before any test learns
        // UPGRADE_BARRIER.
        assertEquals(0, use(ForceAbility.BARRIER), 1e-4);
        assertEquals("This ability is locked", last());
        Zombie zombie = zombie(0.5, 4.5);
        // Pushes repeatedly, moving the zombie back each time so every push has a target, until
        // force drops below the push cost plus a small margin.
        while (force() >= cost(9) + 0.1F) {
            zombie.moveTo(0.5, -64, 4.5, 0, 0);
            use(ForceAbility.PUSH);
        }
        zombie.moveTo(0.5, -64, 4.5, 0, 0);
        zombie.setDeltaMovement(Vec3.ZERO);
        assertEquals(0, use(ForceAbility.PUSH), 1e-4);
        assertEquals("Not enough Force", last());
        // A refused push leaves the zombie where it was, with no velocity.
        assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
    }

    @Test
    @Order(2)
    void aimConeSkipsMobsBehindAsideOutOfRangeOrWalledOff() {
        // Every one of these is missed: one behind the player, one off to the side, one 11 blocks
        // ahead, and one hidden behind the stone at x -1. With no valid target, the push spends no
        // force.
        Zombie[] missed = {zombie(0.5, -1.5), zombie(3.0, 2.5), zombie(0.5, 11.5), zombie(-0.2, 4.5)};
        stone(-1, -63, 4);
        assertEquals(0, use(ForceAbility.PUSH), 1e-4);
        Zombie seen = zombie(1.2, 7.5);
        use(ForceAbility.PUSH);
        assertTrue(seen.getDeltaMovement().z > 1.0);
        for (Zombie zombie : missed) {
            assertEquals(Vec3.ZERO, zombie.getDeltaMovement());
        }
    }

    @Test
    void push() {
        Zombie zombie = zombie(0.5, 4.5);
        assertEquals(cost(9), use(ForceAbility.PUSH), 1e-4);
        // Push sets a fixed lift of 0.35 and a forward speed of 1.15 plus 0.18 per push level. For
        // example, level 2 gives a speed of 1.51 along z.
        assertVec(new Vec3(0, 0.35, 1.15 + profile().pushLevel() * 0.18), zombie.getDeltaMovement(), 1e-4);
        assertEquals(ForcePose.ONE_HAND, ClientForcePoseState.pose(host.player.getId()));
    }

    @Test
    void pullAndSaberRecall() {
        Zombie zombie = zombie(0.5, 6.5);
        assertEquals(cost(7), use(ForceAbility.PULL), 1e-4);
        assertTrue(zombie.getDeltaMovement().z < -0.9);

        ItemStack saber = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("ssw:lightsaber")));
        // A configured saber owned by the player is dropped beyond the nearer zombie. The pull
        // recalls the saber instead of moving the zombie, and within 20 ticks the saber item is
        // picked up into the inventory.
        LightsaberData.configure(saber, 0, 0, 0, 0, false);
        LightsaberData.setOwner(saber, host.player);
        ItemEntity dropped = new ItemEntity(level, 0.5, -64, 7.5, saber.copy());
        level.addFreshEntity(dropped);
        Zombie nearer = zombie(0.5, 4.5);
        use(ForceAbility.PULL);
        assertEquals(Vec3.ZERO, nearer.getDeltaMovement());
        host.tick(20);
        assertTrue(dropped.isRemoved() && host.player.getInventory().contains(saber));
    }

    @Test
    void hold() {
        Zombie zombie = zombie(0.5, 5.5);
        showInSlots(ForceAbility.PULL);
        host.press(SswKeyMappings.ABILITY_ONE);
        // Holding the key for 11 ticks is not yet a hold, and the 12th tick starts it.
        host.tick(11);
        assertFalse(zombie.isNoGravity());
        host.tick();
        assertTrue(zombie.isNoGravity() && ClientForceState.get().holding());
        float before = force();
        host.tick(30);
        // After 30 ticks the held zombie floats about 3 blocks ahead, near eye level, and keeping
        // it there drains force.
        assertVec(new Vec3(0.5, -62.83, 3.5), zombie.getBoundingBox().getCenter(), 0.2);
        assertTrue(force() < before);
        // Teleporting 20 blocks away and turning round ends the hold within 10 ticks.
        host.player.moveTo(0.5, -64, -20, 180, 0);
        host.tick(10);
        assertFalse(zombie.isNoGravity() || ClientForceState.get().holding());

        // A held player who leaves is let go, so it comes back on its feet.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Held".getBytes()), "Held");
        ServerPlayer held = new ServerPlayer(host.server, level, profile, ClientInformation.createDefault());
        // Host player now stands at z -20 facing -z, so this player 4.5 blocks ahead is the hold
        // target.
        held.setPos(0.5, -64, -24.5);
        host.server.getPlayerList().placeNewPlayer(held);
        ClientForceNetworkBridge.send(HOLD_START);
        host.tick(5);
        assertTrue(held.isNoGravity());
        host.server.getPlayerList().remove(held);
        host.tick(10);
        assertFalse(ClientForceState.get().holding());
        // A new player with the same profile joins with gravity, so the hold did not carry over
        // through leaving.
        held = new ServerPlayer(host.server, level, profile, ClientInformation.createDefault());
        host.server.getPlayerList().placeNewPlayer(held);
        assertFalse(held.isNoGravity());
        host.server.getPlayerList().remove(held);
    }

    @Test
    void choke() {
        Zombie zombie = zombie(0.5, 4.5);
        showInSlots(ForceAbility.PULL);
        int karma = profile().karma();
        // With Left Alt down (action 1), the pull key chokes instead. Choking costs 1 karma when
        // it starts and 1 more after 40 ticks, and deals more than 2.9 damage to the zombie.
        key(GLFW.GLFW_KEY_LEFT_ALT, 1);
        host.press(SswKeyMappings.ABILITY_ONE);
        host.tick();
        assertEquals(karma - 1, profile().karma());
        assertTrue(ClientForceState.get().choking());
        host.tick(40);
        assertEquals(karma - 2, profile().karma());
        assertTrue(zombie.getHealth() < 20 - 2.9);
        host.release(SswKeyMappings.ABILITY_ONE);
        host.tick();
        assertFalse(zombie.isNoGravity());

        zombie.discard();
        zombie = zombie(0.5, 4.5);
        host.press(SswKeyMappings.ABILITY_ONE);
        // A choke left running is still going after 201 ticks and has released the zombie one tick
        // later.
        host.tick(201);
        assertTrue(zombie.isNoGravity());
        host.tick();
        assertFalse(zombie.isNoGravity());
    }

    @Test
    void barrier() {
        learn(UPGRADE_BARRIER);
        double speed = host.player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        assertEquals(cost(24), use(ForceAbility.BARRIER), 1e-4);
        // Barrier halves movement speed. The speed comes back after 100 plus 30 ticks per barrier
        // level.
        assertEquals(speed * 0.5, host.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        Arrow arrow = arrow();
        Zombie zombie = zombie(0.5, 2.0);
        host.tick();
        // The incoming arrow is turned back toward +z and becomes the player's own, and the nearby
        // zombie is pushed away.
        assertSame(host.player, arrow.getOwner());
        assertTrue(arrow.getDeltaMovement().z > 0.5 && zombie.getDeltaMovement().z > 0);
        assertEquals(ForcePose.BARRIER, ClientForcePoseState.pose(host.player.getId()));
        host.tick(100 + 30 * profile().barrierLevel());
        assertEquals(speed, host.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void mindControl() {
        learn(UPGRADE_MIND_CONTROL);
        Entity villager = spawn(EntityType.VILLAGER, 0.5, -64, 3.5);
        // A villager is not a valid mind-control target, so nothing is spent and a message
        // explains why.
        assertEquals(0, use(ForceAbility.MIND_CONTROL), 1e-4);
        assertEquals("No valid target", last());
        villager.discard();

        Zombie controlled = zombie(0.5, 4.5);
        Zombie enemy = zombie(6.5, 9.5);
        int karma = profile().karma();
        // Mind control costs 3 karma, and on the next tick the controlled zombie targets the other
        // zombie.
        assertEquals(cost(22), use(ForceAbility.MIND_CONTROL), 1e-4);
        assertEquals(karma - 3, profile().karma());
        host.tick();
        assertSame(enemy, controlled.getTarget());

        // A valid target with too little force: the force message stays.
        profile().spend(force() - 5);
        assertEquals(0, use(ForceAbility.MIND_CONTROL), 1e-4);
        assertEquals("Not enough Force", last());
    }

    @Test
    void stasis() {
        learn(UPGRADE_MIND_CONTROL, UPGRADE_SCHOLAR_INSIGHT_MINOR, UPGRADE_STASIS);
        Zombie zombie = zombie(0.5, 4.5);
        // The zombie is given sideways velocity so that an unchanged position proves stasis froze
        // it.
        zombie.setDeltaMovement(0.3, 0, 0);
        assertEquals(cost(24), use(ForceAbility.STASIS), 1e-4);
        assertTrue(zombie.isNoGravity() && zombie.isNoAi());
        Vec3 frozenAt = zombie.position();
        host.tick(10);
        assertEquals(frozenAt, zombie.position());
        // Stasis lasts 50 plus 20 ticks per stasis level, after which gravity and AI return.
        host.tick(50 + 20 * profile().stasisLevel());
        assertFalse(zombie.isNoGravity() || zombie.isNoAi());

        // Held, then put in stasis: whichever ends last gives the mob its own gravity back.
        showInSlots(ForceAbility.PULL);
        ClientForceNetworkBridge.send(HOLD_START);
        host.tick();
        assertTrue(zombie.isNoGravity());
        use(ForceAbility.STASIS);
        assertTrue(zombie.isNoAi());
        ClientForceNetworkBridge.send(HOLD_STOP);
        // The hold stops first while stasis is still active, so gravity only returns when the
        // stasis ends.
        host.tick(50 + 20 * profile().stasisLevel());
        assertFalse(zombie.isNoGravity());

        // A valid target with too little force: the force message stays.
        profile().spend(force() - 5);
        assertEquals(0, use(ForceAbility.STASIS), 1e-4);
        assertEquals("Not enough Force", last());
    }

    @Test
    void leapAndForceFalling() {
        learnLeap();
        // A three-block stone column from y -64 to -62, with the player placed on top at y -61.
        for (int y = -64; y < -61; y++) {
            stone(0, y, 0);
        }
        host.player.moveTo(0.5, -61, 0.5, 0, 0);
        assertEquals(cost(16), use(ForceAbility.LEAP), 1e-4);
        assertTrue(host.player.getDeltaMovement().y >= 0.72);
        host.tick();
        // Waits up to 60 ticks for landing. Full health after landing shows the slowed fall
        // prevented fall damage.
        for (int tick = 0; tick < 60 && !host.player.onGround(); tick++) {
            host.tick();
        }
        assertTrue(host.messages().contains("Slowing your fall") && host.player.onGround());
        assertEquals(host.player.getMaxHealth(), host.player.getHealth());

        // reset is called directly to return to the spot on the ground and top up force before the
        // second leap.
        reset();
        use(ForceAbility.LEAP);
        for (int tick = 0; tick < 60 && !last().equals("Slowing your fall"); tick++) {
            host.tick();
        }
        // Sneaking for two ticks during the slowed fall cancels it.
        host.press(host.client.options.keyShift);
        host.tick(2);
        host.release(host.client.options.keyShift);
        assertEquals("Slow fall cancelled", last());
    }

    @Test
    void repulse() {
        learn(UPGRADE_BARRIER, UPGRADE_GUARDIAN_DEFLECTION_MINOR, UPGRADE_GUARDIAN_REPULSE);
        Zombie east = zombie(-2.5, 0.5);
        Zombie west = zombie(3.5, 0.5);
        Arrow arrow = arrow();
        // Zombies on either side on x are pushed outward along x, and the arrow is sent back along
        // +z as the player's own.
        assertEquals(cost(20), use(ForceAbility.REPULSE), 1e-4);
        assertTrue(east.getDeltaMovement().x < -0.5 && west.getDeltaMovement().x > 0.5);
        // Repulse lift is 0.42 plus 0.025 per repulse level. For example, level 2 gives 0.47.
        assertEquals(0.42 + 0.025 * profile().guardianRepulseLevel(), west.getDeltaMovement().y, 1e-6);
        assertTrue(arrow.getOwner() == host.player && arrow.getDeltaMovement().z > 1.0);
    }

    @Test
    void heal() {
        learn(UPGRADE_MIND_CONTROL, UPGRADE_SCHOLAR_INSIGHT_MINOR, UPGRADE_STASIS,
                UPGRADE_SCHOLAR_WISDOM_MINOR, UPGRADE_SCHOLAR_HEAL);
        // Healing at full health is refused and spends nothing.
        assertEquals(0, use(ForceAbility.HEAL), 1e-4);
        host.player.hurt(level.damageSources().fall(), 10);
        float health = host.player.getHealth();
        assertEquals(cost(18), use(ForceAbility.HEAL), 1e-4);
        // Heals 2.5, plus 1.5 per heal level, plus 1 per wisdom-minor level. For example, heal
        // level 1 with wisdom level 1 restores 5.0.
        assertEquals(health + 2.5F + 1.5F * profile().scholarHealLevel() + profile().scholarWisdomMinorLevel(),
                host.player.getHealth(), 1e-4);
    }

    @Test
    void dash() {
        learnLeap();
        learn(UPGRADE_SENTINEL_DASH);
        // Yaw -90 faces +x, so the dash velocity lies purely along x.
        host.player.setYRot(-90);
        assertEquals(cost(9), use(ForceAbility.DASH), 1e-4);
        // For example, dash level 1 with agility-minor level 1 gives 1.05 + 0.12 + 0.08 = 1.25.
        double speed = 1.05 + 0.12 * profile().sentinelDashLevel() + 0.08 * profile().sentinelAgilityMinorLevel();
        assertVec(new Vec3(speed, 0, 0), host.player.getDeltaMovement(), 1e-4);
    }

    @Test
    void wave() {
        learn(UPGRADE_FORCE_CAPACITY, UPGRADE_RESERVOIR_MINOR, UPGRADE_FORCE_REGENERATION,
                UPGRADE_BALANCE_HARMONY_MINOR, UPGRADE_FORCE_EFFICIENCY, UPGRADE_BALANCE_WAVE);
        Zombie ahead = zombie(1.5, 5.5);
        Zombie aside = zombie(4.0, 2.5);
        Zombie behind = zombie(0.5, -1.5);
        assertEquals(cost(18), use(ForceAbility.WAVE), 1e-4);
        assertTrue(ahead.getDeltaMovement().z > 0.9 && ahead.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && ahead.getHealth() < 20);
        // Only the zombie ahead is hit. The zombies to the side and behind keep full health, 20 +
        // 20 = 40, and stay still.
        assertEquals(40, aside.getHealth() + behind.getHealth());
        assertEquals(Vec3.ZERO, aside.getDeltaMovement().add(behind.getDeltaMovement()));
    }

    @Test
    void lightningChains() {
        learn(UPGRADE_PUSH, UPGRADE_KINETIC_MINOR, UPGRADE_PULL, UPGRADE_DARK_CHOKE, UPGRADE_DARK_CRUELTY_MINOR);
        // Each learn call raises the level by one, so this loop stops at level 5.
        while (profile().darkLightningLevel() < 5) {
            learn(UPGRADE_DARK_LIGHTNING);
        }
        // The zombies stand 2 blocks apart on x at 0.5, 2.5 and 4.5. The fourth, at 9.5, is 5
        // blocks past the last one and is not reached, so the chain makes three hits.
        Zombie[] chain = {zombie(0.5, 5.5), zombie(2.5, 5.5), zombie(4.5, 5.5), zombie(9.5, 5.5)};
        int karma = profile().karma();
        assertEquals(cost(17) - 4.5F * profile().darkDrainMinorLevel(), use(ForceAbility.LIGHTNING), 1e-4);
        assertEquals(karma - 2, profile().karma());
        // At level 5 the damage is 2.5 + 6.75 = 9.25, plus 0.7 per cruelty-minor level, and each
        // hop deals 22% less. With cruelty level 1 the damage is 9.95, so the second zombie ends
        // at 20 - 9.95 × 0.78 ≈ 12.24.
        float damage = 2.5F + 5 * 1.35F + 0.7F * profile().darkCrueltyMinorLevel();
        for (int hop = 0; hop < 3; hop++) {
            assertEquals(20 - damage * (1 - 0.22F * hop), chain[hop].getHealth(), 1e-4);
            assertEquals(1, chain[hop].getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        }
        assertEquals(20, chain[3].getHealth());
        var arcs = ClientForceLightningState.arcs(host.player.getId());
        assertEquals(3, arcs.size());
        // The first arc leaves the player's hand for the first zombie, and the third arc starts at
        // the second zombie.
        assertTrue(arcs.get(0).fromHand() && arcs.get(0).targetId() == chain[0].getId());
        assertEquals(chain[1].getId(), arcs.get(2).sourceId());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void serverStopEndsRunningEffects() {
        Zombie held = zombie(0.5, 4.5);
        showInSlots(ForceAbility.PULL);
        ClientForceNetworkBridge.send(HOLD_START);
        host.tick(5);
        assertTrue(held.isNoGravity());
        // Stopping the server releases the held zombie. This test runs last because the host
        // cannot be used afterwards.
        host.stop();
        assertFalse(held.isNoGravity());
    }

    private static ForceProfile profile() {
        // Reads the profile from the server's saved data on each call, so every value reflects the
        // latest server state.
        return ForceSavedData.get(host.server).profile(host.player);
    }

    private static float force() {
        return profile().force();
    }

    private static float cost(float base) {
        // Applies the profile's cost modifiers to a base cost, which gives the amount a successful
        // use should spend.
        return profile().adjustedForceCost(base);
    }

    private static String last() {
        List<String> sent = host.messages();
        // Returns an empty string when there are no messages, so comparisons do not throw on an
        // empty list.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        // Yaw 180 turns the spawned entity toward -z, facing a player who stands at the origin
        // looking +z.
        entity.moveTo(x, y, z, 180, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    private static Zombie zombie(double x, double z) {
        return spawn(EntityType.ZOMBIE, x, -64, z);
    }

    /** An arrow flying at the player. */
    private static Arrow arrow() {
        // Spawned 3 blocks ahead at body height and moving 0.5 per tick toward the player along
        // -z.
        Arrow arrow = spawn(EntityType.ARROW, 0.5, -63, 3.0);
        arrow.setDeltaMovement(0, 0, -0.5);
        return arrow;
    }

    private static void stone(int x, int y, int z) {
        // The position is recorded before placing the block, so reset removes it even if the test
        // fails afterwards.
        placed.add(new BlockPos(x, y, z));
        level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
    }

    /** Skill upgrades bought with experience levels, as the skill screen sends them. */
    private static void learn(ForceAction... upgrades) {
        for (ForceAction upgrade : upgrades) {
            // Five experience levels pay for each upgrade. The message check fails on the first
            // upgrade whose prerequisite is missing and names it.
            host.player.giveExperienceLevels(5);
            ClientForceNetworkBridge.send(upgrade);
            assertEquals("Skill upgraded", last(), upgrade.name());
        }
    }

    private static void learnLeap() {
        // Leap persists across tests, so its upgrade chain is only bought when the profile does
        // not have leap yet.
        if (profile().leapLevel() == 0) {
            learn(UPGRADE_PUSH, UPGRADE_KINETIC_MINOR, UPGRADE_PULL, UPGRADE_SENTINEL_AGILITY_MINOR, UPGRADE_LEAP);
        }
    }

    /** Puts the ability in the first slot and taps G (a pull goes out on release); returns the force spent. */
    private static float use(ForceAbility ability) {
        showInSlots(ability);
        host.tick();
        // Pull fires on key release, so it needs two ticks where other abilities need one. The
        // expected force is the current force plus passive regeneration for those ticks, capped at
        // the maximum, so the difference from the final force is exactly what the ability spent.
        // For example, 50 force with 0.1 regeneration over one tick expects 50.1, and a final
        // force of 41.1 means 9 was spent.
        int ticks = ability == ForceAbility.PULL ? 2 : 1;
        float expected = Math.min(profile().maxForce(), force() + ticks * profile().passiveRegeneration());
        host.tap(SswKeyMappings.ABILITY_ONE);
        host.tick(ticks - 1);
        return expected - force();
    }

    /** Sneaks and turns the wheel down until the ability is in the first slot. */
    private static void showInSlots(ForceAbility ability) {
        host.press(host.client.options.keyShift);
        // Limited to 11 turns, so an ability that never shows up fails the assertion below instead
        // of looping forever.
        for (int turn = 0; turn < 11 && profile().abilityAtSlot(0) != ability; turn++) {
            host.scroll(-1);
        }
        host.release(host.client.options.keyShift);
        assertEquals(ability, profile().abilityAtSlot(0));
    }

    private static void key(int glfwKey, int action) {
        // Sends the key to the client's keyboard handler with scancode 0 and no modifiers. An
        // action of 1 presses and 0 releases.
        host.client.keyboardHandler.keyPress(host.client.getWindow().getWindow(), glfwKey, 0, action, 0);
    }

    private static void assertVec(Vec3 expected, Vec3 actual, double delta) {
        // Compares squared distance against the squared tolerance, so no square root is needed.
        assertTrue(expected.distanceToSqr(actual) < delta * delta, expected + " / " + actual);
    }
}
