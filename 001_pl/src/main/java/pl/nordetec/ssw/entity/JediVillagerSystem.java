/*
 * Turns some village villagers into lightsaber-armed defenders and runs their combat. tick is the
 * entry point for each villager and does nothing off the server. The first time an adult villager
 * that is not a quest giver stands in a village, it is tagged as checked and gets a 1% roll. A
 * Jedi keeps an active lightsaber in hand, chases the nearest visible hostile and strikes it. All
 * of this state lives in the villager's entity tags, so makeJedi and the selection roll share
 * nothing else.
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
     * 7.84 is 2.8 squared, so a strike needs the target within 2.8 blocks; it is compared against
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
     * Returns true only when the Jedi tag is newly added; calling it on an existing Jedi
     * re-applies the name and saber but returns false. Unlike trySelectJedi, it does no baby,
     * village or quest-giver check.
     */
    public static boolean makeJedi(Villager villager) {
        if (villager == null || !villager.isAlive() || villager.isRemoved()) {
            return false;
        }
        boolean changed = !isJedi(villager);
        villager.addTag(CHECKED_TAG);
        villager.addTag(JEDI_TAG);
        villager.setCustomName(Component.translatable("entity.ssw.jedi_villager"));
        ensureJediAppearance(villager);
        return changed;
    }

    public static void tick(Villager villager) {
        if (!(villager.level() instanceof ServerLevel level)) {
            return;
        }

        // The checked tag makes the 1% roll happen at most once per villager; villagers that fail
        // the preconditions in trySelectJedi stay unchecked and are examined again on later ticks.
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
        // Within reach, a hit lands only when tickCount is a multiple of 12, giving one 8-damage
        // strike every 12 ticks.
        if (villager.tickCount % 12 != 0) {
            return;
        }

        villager.swing(InteractionHand.MAIN_HAND);
        target.hurt(level.damageSources().mobAttack(villager), ATTACK_DAMAGE);
        // The pitch varies from 0.95 to 1.10 per swing.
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
        // Babies, quest givers and villagers outside a village return before the checked tag is
        // set, so they are re-examined each tick; a baby, for example, rolls once it has grown up.
        if (villager.isBaby() || QuestVillagerSystem.isQuestGiver(villager) || !level.isVillage(villager.blockPosition())) {
            return;
        }
        villager.addTag(CHECKED_TAG);
        // nextDouble lies in [0,1), so only values below 0.01 pass, a 1% chance.
        if (villager.getRandom().nextDouble() >= SPAWN_CHANCE) {
            return;
        }
        makeJedi(villager);
    }

    /**
     * Looks up ssw:lightsaber on every call and replaces the main-hand item unless it already is
     * that item and LightsaberData reports it active. The zero drop chance keeps the replacement
     * saber from dropping when the villager dies.
     */
    private static void ensureJediAppearance(Villager villager) {
        Item lightsaber = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber"));
        ItemStack held = villager.getMainHandItem();
        if (held.is(lightsaber) && LightsaberData.isActive(held)) {
            return;
        }

        ItemStack saber = new ItemStack(lightsaber);
        LightsaberData.configure(saber, 0, 0, 0, 0, 0, true);
        villager.setItemSlot(EquipmentSlot.MAINHAND, saber);
        villager.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * Searches the bounding box grown by 16 blocks horizontally and 8 vertically, keeps living
     * Enemy mobs the villager can see, and returns the closest by squared distance, or null when
     * none qualify.
     */
    private static Mob findNearestEnemy(ServerLevel level, Villager villager) {
        return level.getEntitiesOfClass(
                        Mob.class,
                        villager.getBoundingBox().inflate(TARGET_RANGE, 8.0D, TARGET_RANGE),
                        mob -> mob instanceof Enemy && mob.isAlive() && !mob.isRemoved() && villager.hasLineOfSight(mob)
                )
                .stream()
                .min(Comparator.comparingDouble(villager::distanceToSqr))
                .orElse(null);
    }
}
