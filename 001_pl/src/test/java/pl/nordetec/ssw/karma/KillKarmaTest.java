/*
 * Checks the karma that the player's kills bring, and the raid victory reward, on a NeoForge Host
 * whose overworld has a village registered at the player's position. spawn() places a mob one
 * block east of the player, and kill() leaves it on 1 health before the player's fist lands, then
 * ticks once so the death is handled. Karma is reset to 0 and chat cleared before each test, so
 * the running totals below start from zero.
 */
package pl.nordetec.ssw.karma;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.api.SswKarmaApi;
import standin.Host;

/** R1 karma from kills and R2 the raid victory reward, on NeoForge (its LivingDeathEvent). */
class KillKarmaTest {
    @TempDir
    static Path dir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.NEOFORGE, dir);
        level = host.server.overworld();
        // The raid in wonRaidPaysItsHeroes is created at this same position, inside the village.
        level.addVillage(host.player.blockPosition());
    }

    @BeforeEach
    void reset() {
        SswKarmaApi.setKarma(host.player, 0);
        host.player.sentMessages.clear();
    }

    private static <T extends LivingEntity> T spawn(EntityType<T> type) {
        T entity = type.create(level);
        // One block away keeps the mob within the player's reach for host.attack.
        entity.setPos(host.player.getX() + 1.0D, host.player.getY(), host.player.getZ());
        level.addFreshEntity(entity);
        return entity;
    }

    /** The player's last blow: the victim is left on one heart's worth so a fist kills it. */
    private static void kill(LivingEntity victim) {
        victim.setHealth(1.0F);
        host.attack(victim);
        // One tick lets the death finish before the test reads karma or chat.
        host.tick();
    }

    @Test
    void killsChangeKarmaByWhatWasKilled() {
        kill(spawn(EntityType.VILLAGER));
        assertEquals(-15, SswKarmaApi.getKarma(host.player));
        assertEquals("Karma -15 (killed a villager)", host.messages().getLast());
        Villager baby = spawn(EntityType.VILLAGER);
        baby.setBaby(true);
        kill(baby);
        // A baby villager costs 30: -15 becomes -45.
        assertEquals(-45, SswKarmaApi.getKarma(host.player));
        kill(spawn(EntityType.IRON_GOLEM));
        assertEquals(-55, SswKarmaApi.getKarma(host.player));
        assertEquals("Karma -10 (killed an iron golem)", host.messages().getLast());
        kill(spawn(EntityType.PILLAGER));
        assertEquals("Karma +3 (killed a raider)", host.messages().getLast());
        kill(spawn(EntityType.ZOMBIE));
        assertEquals("Karma +1 (killed a hostile mob)", host.messages().getLast());
        // Running total: -55 after the golem, +3 for the pillager gives -52, +1 for the zombie
        // gives -51.
        assertEquals(-51, SswKarmaApi.getKarma(host.player));

        // A tamed wolf's kill counts for its owner; a wild wolf's for nobody.
        for (boolean tamed : new boolean[] {true, false}) {
            Wolf wolf = spawn(EntityType.WOLF);
            if (tamed) {
                wolf.tame(host.player);
            }
            LivingEntity zombie = spawn(EntityType.ZOMBIE);
            // On 1 health a single wolf bite kills, and 30 ticks give the wolf time to reach the
            // zombie.
            zombie.setHealth(1.0F);
            wolf.setTarget(zombie);
            host.tick(30);
            assertTrue(zombie.isDeadOrDying());
            // The tamed pass adds +1 to the owner (-51 to -50); the wild pass adds nothing, so the
            // total stays -50.
            assertEquals(-50, SswKarmaApi.getKarma(host.player));
        }
    }

    @Test
    void wonRaidPaysItsHeroes() {
        Item credit = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "imperial_credit"));
        Raid raid = level.getRaids().createOrExtendRaid(host.player, host.player.blockPosition());
        Pillager first = spawn(EntityType.PILLAGER);
        Pillager second = spawn(EntityType.PILLAGER);
        // Joining the raid makes each pillager a raid member, which pays +5 instead of the +3 for
        // a loose raider.
        raid.joinRaid(1, first, first.blockPosition(), false);
        raid.joinRaid(1, second, second.blockPosition(), false);
        kill(first);
        assertEquals("Karma +5 (killed a raider in a raid)", host.messages().getLast());
        assertTrue(!raid.isVictory());
        kill(second);
        assertTrue(raid.isVictory());
        // Two raid kills at +5 each make 10; the victory accounts for the other 25 of the 35.
        assertEquals(35, SswKarmaApi.getKarma(host.player));
        assertEquals(10, host.player.getInventory().countItem(credit));
        assertEquals("Raid won. You received 10 Imperial Credits", host.messages().getLast());

        // A pillager that never joined, killed while the won raid lingers, does not bring its victory back.
        kill(spawn(EntityType.PILLAGER));
        // The won raid is still active, yet this kill pays only the plain +3 and no second credit
        // payout.
        assertTrue(raid.isActive());
        assertEquals("Karma +3 (killed a raider)", host.messages().getLast());
        assertEquals(10, host.player.getInventory().countItem(credit));
    }
}
