/*
 * Gives a few village villagers a Jedi role and makes them fight hostile mobs on the server. tick
 * is called for each villager: the first time an adult villager stands in a village, it makes a
 * single 1% roll, and the outcome is kept in entity tags so the roll happens once. Jedi villagers
 * are re-equipped with an active lightsaber every tick; they chase the nearest visible enemy and
 * strike it in melee.
 */
package pl.nordetec.ssw.entity;

import java.util.Comparator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.sound.SswSounds;

public final class JediVillagerSystem {
    private static final String CHECKED_TAG = "ssw.jedi_checked";
    private static final String JEDI_TAG = "ssw.jedi_villager";
    private static final double SPAWN_CHANCE = 0.01D;
    private static final double TARGET_RANGE = 16.0D;
    /**
     * 7.84 is 2.8 squared, so strikes land within 2.8 blocks; the value is compared with
     * distanceToSqr, so no square root is taken.
     */
    private static final double ATTACK_RANGE_SQUARED = 7.84D;
    private static final float ATTACK_DAMAGE = 8.0F;

    private JediVillagerSystem() {
    }

    public static boolean isJedi(Villager villager) {
        return villager != null && villager.getTags().contains(JEDI_TAG);
    }

    /**
     * Works regardless of age or village and also marks the villager as checked; it returns true
     * only when the villager was not already a Jedi, so a repeat call still refreshes the name and
     * saber but reports false.
     */
    public static boolean makeJedi(Villager villager) {
        if (villager == null || !villager.isAlive() || villager.isRemoved()) {
            return false;
        }

        boolean wasJedi = isJedi(villager);
        villager.addTag(CHECKED_TAG);
        villager.addTag(JEDI_TAG);
        villager.setCustomName(Component.translatable("entity.ssw.jedi_villager"));
        ensureJediAppearance(villager);
        return !wasJedi;
    }

    public static void tick(Villager villager) {
        // Client-side copies return at once, so selection and combat run only on the server.
        if (!(villager.level() instanceof ServerLevel level)) {
            return;
        }

        if (!villager.getTags().contains(CHECKED_TAG)) {
            trySelectJedi(level, villager);
        }

        if (!isJedi(villager)) {
            return;
        }

        ensureJediAppearance(villager);
        Mob target = findNearestEnemy(level, villager);
        if (target == null) {
            // Only the chase is stopped, once, so the villager can still walk where it wants.
            if (villager.isAggressive()) {
                villager.getNavigation().stop();
            }
            villager.setAggressive(false);
            return;
        }

        villager.setAggressive(true);
        villager.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distanceSquared = villager.distanceToSqr(target);
        if (distanceSquared > ATTACK_RANGE_SQUARED) {
            villager.getNavigation().moveTo(target, 1.15D);
            return;
        }

        villager.getNavigation().stop();
        // While in range, strikes happen only on ticks where tickCount is a multiple of 12, so at
        // most once every 12 ticks, and the first one can lag by up to 11 ticks.
        if (villager.tickCount % 12 != 0) {
            return;
        }

        villager.swing(InteractionHand.MAIN_HAND);
        target.hurt(level.damageSources().mobAttack(villager), ATTACK_DAMAGE);
        level.playSound(
                null,
                villager.blockPosition(),
                SswSounds.LIGHTSABER_SWING,
                SoundSource.HOSTILE,
                0.65F,
                0.95F + villager.getRandom().nextFloat() * 0.15F
        );
    }

    private static void trySelectJedi(ServerLevel level, Villager villager) {
        // Babies and villagers outside a village are not tagged as checked, so they are retried on
        // each tick until they grow up or enter a village.
        if (villager.isBaby() || !level.isVillage(villager.blockPosition())) {
            return;
        }

        villager.addTag(CHECKED_TAG);
        // nextDouble is in [0, 1), so only values below 0.01 pass, which is a 1 in 100 chance.
        if (villager.getRandom().nextDouble() >= SPAWN_CHANCE) {
            return;
        }

        makeJedi(villager);
    }

    private static void ensureJediAppearance(Villager villager) {
        Item lightsaber = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber"));
        ItemStack held = villager.getMainHandItem();
        // Re-equips when the villager holds anything other than an active lightsaber, including
        // after a player has switched it off or taken it away.
        if (held.is(lightsaber) && LightsaberData.isActive(held)) {
            return;
        }

        ItemStack saber = new ItemStack(lightsaber);
        LightsaberData.configure(saber, 0, 0, 0, 0, 0, true);
        villager.setItemSlot(EquipmentSlot.MAINHAND, saber);
        // A drop chance of zero stops the saber from dropping when the villager dies.
        villager.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    }

    private static Mob findNearestEnemy(ServerLevel level, Villager villager) {
        // The search box reaches 16 blocks out horizontally and 8 vertically; the candidates must
        // be alive, implement Enemy and be in line of sight, the closest by squared distance wins,
        // and null means none.
        return level.getEntitiesOfClass(
                        Mob.class,
                        villager.getBoundingBox().inflate(TARGET_RANGE, 8.0D, TARGET_RANGE),
                        mob -> mob instanceof Enemy && mob.isAlive() && !mob.isRemoved() && villager.hasLineOfSight(mob)
                ).stream()
                .min(Comparator.comparingDouble(villager::distanceToSqr))
                .orElse(null);
    }
}
