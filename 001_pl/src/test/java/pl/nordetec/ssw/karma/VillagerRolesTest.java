/*
 * Covers the roles a grown villager inside a village can roll, Jedi or quest giver, plus the quest
 * dialog, quest kill progress and the credit trade, on one Fabric Host with a village at the
 * player's position. The class seeds each villager's random with JEDI, QUEST or PLAIN, found by
 * seed(), after spawning it and before the first tick, so that tick's rolls come out as the test
 * needs. reset() clears chat and inventory and stops sneaking, which otherwise leak between tests.
 * Tests discard villagers that would still act in the shared level.
 */
package pl.nordetec.ssw.karma;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;

/**
 * R4 Jedi villagers, R5 quest givers, R6 the quest dialog, R7 quest kill progress, R8 the credit trade, on Fabric.
 * A villager rolls on its own random (the Jedi draw, then the quest draw); the tests seed that random.
 */
class VillagerRolesTest {
    @TempDir
    static Path dir;
    static Host host;
    static ServerLevel level;
    static BlockPos village;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.FABRIC, dir);
        level = host.server.overworld();
        village = host.player.blockPosition();
        level.addVillage(village);
    }

    @BeforeEach
    void reset() {
        host.player.sentMessages.clear();
        host.player.getInventory().clearContent();
        host.player.setShiftKeyDown(false);
    }

    /** The first seed whose draws pass: the Jedi roll is nextDouble() < 0.01, then the quest roll < 0.03. */
    private static long seed(Predicate<RandomSource> draws) {
        // Seeds are tried upward from 0, each in a fresh random, so the predicate must draw in the
        // same order the villager does; the loop only ends when a seed passes.
        long seed = 0;
        while (!draws.test(RandomSource.create(seed))) {
            seed++;
        }
        return seed;
    }

    /**
     * The static seeds are found when the class loads, before the host starts, since they need
     * only RandomSource.
     */
    private static final long JEDI = seed(r -> r.nextDouble() < 0.01D);
    /**
     * A quest giver must first miss the Jedi roll (at least 0.01) and then win the quest roll
     * (below 0.03).
     */
    private static final long QUEST = seed(r -> r.nextDouble() >= 0.01D && r.nextDouble() < 0.03D);
    /**
     * A plain villager misses both rolls.
     */
    private static final long PLAIN = seed(r -> r.nextDouble() >= 0.01D && r.nextDouble() >= 0.03D);

    private static <T extends LivingEntity> T spawn(EntityType<T> type, double dx) {
        T entity = type.create(level);
        entity.setPos(village.getX() + dx, village.getY(), village.getZ());
        level.addFreshEntity(entity);
        return entity;
    }

    private static Villager villager(long seed, double dx) {
        Villager villager = spawn(EntityType.VILLAGER, dx);
        // The seed is set after spawning but before any tick, so the roles rolled on the next tick
        // use it.
        villager.getRandom().setSeed(seed);
        return villager;
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static String rightClick(Villager villager) {
        host.interact(villager, InteractionHand.MAIN_HAND);
        return host.messages().getLast();
    }

    private static void kill(LivingEntity victim) {
        victim.setHealth(1.0F);
        host.attack(victim);
        host.tick();
    }

    @Test
    void jediVillagerAppearsAndFightsHostiles() {
        Villager jedi = villager(JEDI, 2.0D);
        host.tick();
        assertEquals("Jedi", jedi.getCustomName().getString());
        ItemStack saber = jedi.getMainHandItem();
        assertTrue(saber.is(item("lightsaber")) && LightsaberData.isActive(saber));

        // The zombie stands 6 blocks from the Jedi, which sits 2 blocks east of the village.
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 8.0D);
        host.tick(120);
        assertTrue(zombie.isDeadOrDying(), "the Jedi walked up and cut the zombie down");
        // 7.84 is 2.8 squared, so the Jedi ended within 2.8 blocks of the zombie.
        assertTrue(jedi.distanceToSqr(zombie) <= 7.84D);
        // With no enemy left, the Jedi walks where its villager life sends it.
        Vec3 from = jedi.position();
        jedi.getNavigation().moveTo(host.player, 1.0D);
        host.tick(10);
        // A squared distance above 1 means it walked more than one block in 10 ticks.
        assertTrue(jedi.position().distanceToSqr(from) > 1.0D, "walked " + jedi.position().subtract(from));
        // Discarded so it cannot fight the zombies that later tests spawn in the same level.
        jedi.discard();
    }

    @Test
    void questGiverAppearsAndRunsItsQuest() {
        Villager giver = villager(QUEST, -2.0D);
        host.tick();
        assertEquals("Quest Giver", giver.getCustomName().getString());
        assertTrue(giver.isCustomNameVisible() && giver.isPersistenceRequired());

        // The quest type is drawn with nextInt(2) when the dialog opens; 0 gives the plain
        // hostile-mob quest, and 1 gives the village defence quest below.
        giver.getRandom().setSeed(seed(r -> r.nextInt(2) == 0));
        assertEquals("Quest: Kill hostile mobs. Goal: 6 kills. Reward: 3 Imperial Credits", rightClick(giver));
        for (int kill = 1; kill <= 5; kill++) {
            kill(spawn(EntityType.ZOMBIE, 3.0D));
        }
        assertTrue(host.messages().contains("Quest progress: 5/6"));
        assertEquals("Quest: Kill hostile mobs. Progress: 5/6. Reward: 3 Imperial Credits", rightClick(giver));
        // Killing a villager does not advance a hostile-mob quest; the zombie after it makes 6/6.
        kill(spawn(EntityType.VILLAGER, 3.0D));
        kill(spawn(EntityType.ZOMBIE, 3.0D));
        assertTrue(host.messages().contains("Quest done (6/6). Return to the quest giver"));
        assertEquals("Quest complete. You received 3 Imperial Credits", rightClick(giver));
        // Reset emptied the inventory, so all 3 credits come from the reward.
        assertEquals(3, host.player.getInventory().countItem(item("imperial_credit")));

        // The village defence quest counts only hostiles killed inside a village.
        giver.getRandom().setSeed(seed(r -> r.nextInt(2) == 1));
        assertEquals("Quest: Kill hostile mobs in a village. Goal: 4 kills. Reward: 4 Imperial Credits", rightClick(giver));
        // 200 blocks east is outside the village and does not count; the zombie 3 blocks away
        // makes 1/4.
        kill(spawn(EntityType.ZOMBIE, 200.0D));
        kill(spawn(EntityType.ZOMBIE, 3.0D));
        assertEquals("Quest: Kill hostile mobs in a village. Progress: 1/4. Reward: 4 Imperial Credits", rightClick(giver));
    }

    @Test
    void questGiverSellsBeskarPlateForFiveCredits() {
        Villager giver = villager(QUEST, -4.0D);
        host.tick();
        // A sneaking right-click opens the trade instead of the quest dialog.
        host.player.setShiftKeyDown(true);
        host.give(new ItemStack(item("imperial_credit"), 4));
        assertEquals("You need 5 Imperial Credits", rightClick(giver));
        host.give(new ItemStack(item("imperial_credit"), 3));
        assertEquals("You bought a Beskar Plate", rightClick(giver));
        // 4 + 3 = 7 credits, minus the 5-credit price, leaves 2.
        assertEquals(2, host.player.getInventory().countItem(item("imperial_credit")));
        assertEquals(1, host.player.getInventory().countItem(item("beskar_plate")));
    }

    @Test
    void rolesAreRolledOncePerGrownVillagerInAVillage() {
        Villager plain = villager(PLAIN, 5.0D);
        // The baby and the villager 300 blocks out both have the winning Jedi seed, so only the
        // growth and village rules keep them from rolling.
        Villager baby = villager(JEDI, 6.0D);
        baby.setBaby(true);
        Villager outside = villager(JEDI, 300.0D);
        host.tick();
        // Both tags mark the rolls as done, though the plain villager won neither.
        assertTrue(plain.getTags().containsAll(Set.of("ssw.jedi_checked", "ssw.quest_checked")));
        assertNull(plain.getCustomName());
        assertTrue(baby.getTags().isEmpty() && outside.getTags().isEmpty(), "not rolled yet");

        // A rolled villager is not rolled again, even if its next draw would win.
        plain.getRandom().setSeed(JEDI);
        host.tick();
        assertNull(plain.getCustomName());
        // Grown up, or inside a village, the others roll (and win) now.
        baby.setBaby(false);
        // 7 blocks east of the village is inside it, so this villager rolls on the next tick.
        outside.setPos(village.getX() + 7.0D, village.getY(), village.getZ());
        host.tick();
        assertEquals("Jedi", baby.getCustomName().getString());
        assertEquals("Jedi", outside.getCustomName().getString());
        // Winning the Jedi roll leaves no quest-giver tag on the same villager.
        assertFalse(outside.getTags().contains("ssw.quest_villager"));
        baby.discard();
        outside.discard();
    }
}
