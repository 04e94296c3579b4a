/*
 * Holds one player's Force state: the current and maximum Force pool, karma, upgrade levels, and
 * the order and rotation of their ability slots. load reads it from NBT with range checks and
 * defaults for older data, and save writes it back. upgrade trades experience levels for a level
 * once canUpgrade's prerequisites are met. maxForce is always rebuilt from the capacity and
 * reservoir levels by recalculateMaxForce, which also trims the current pool.
 */
package pl.nordetec.ssw.force;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import pl.nordetec.ssw.api.SswKarmaApi;

public final class ForceProfile {
    public static final int MIN_KARMA = -250;
    public static final int MAX_KARMA = 250;

    /**
     * Current pool; restore and recalculateMaxForce keep it at or below maxForce.
     */
    private float force = 100.0F;
    private float maxForce = 100.0F;
    private int karma;
    /**
     * Only carried over from older profiles; migrateLegacySkillPoints turns it into experience
     * levels and zeroes it.
     */
    private int skillPoints;
    private int forceLevel = 1;
    private int pushLevel = 1;
    private int pullLevel = 1;
    private int barrierLevel;
    private int mindControlLevel;
    private int stasisLevel;
    private int leapLevel;
    private int forceRegenerationLevel;
    private int forceEfficiencyLevel;
    private int saberMasteryLevel;
    private int reservoirMinorLevel;
    private int vitalityMinorLevel;
    private int kineticMinorLevel;
    /**
     * True for new profiles, so only loaded profiles with leftover skill points still need
     * migration.
     */
    private boolean experienceMigrationComplete = true;
    /**
     * A permutation of ability ids; abilityAtSlot reads it through abilityOffset.
     */
    private int[] abilityOrder = {0, 1, 2, 3, 4, 5};
    private int abilityOffset;

    public static ForceProfile load(CompoundTag tag) {
        var profile = new ForceProfile();
        // CompoundTag getters return 0 for missing keys, so an empty tag loads with Force 0, karma
        // 0 and every level at its floor.
        profile.force = tag.getFloat("Force");
        // The stored MaxForce only matters for deriving forceLevel when ForceLevel is absent;
        // recalculateMaxForce below replaces it.
        profile.maxForce = Math.max(100.0F, tag.getFloat("MaxForce"));
        profile.karma = clampKarma(tag.getInt("Karma"));
        profile.skillPoints = tag.getInt("SkillPoints");
        // Profiles without ForceLevel derive it from MaxForce: 150 gives round(50 / 25) + 1 = 3,
        // capped to 1..5. A saved ForceLevel is only raised to at least 1.
        profile.forceLevel = tag.contains("ForceLevel")
                ? Math.max(1, tag.getInt("ForceLevel"))
                : Math.max(1, Math.min(5, Math.round((profile.maxForce - 100.0F) / 25.0F) + 1));
        // Push and pull start unlocked, so their floor is 1 rather than 0.
        profile.pushLevel = Math.max(1, tag.getInt("PushLevel"));
        profile.pullLevel = Math.max(1, tag.getInt("PullLevel"));
        profile.barrierLevel = tag.contains("BarrierLevel") ? clampLevel(tag.getInt("BarrierLevel"), 0, 5) : 0;
        profile.mindControlLevel = tag.contains("MindControlLevel") ? clampLevel(tag.getInt("MindControlLevel"), 0, 5) : 0;
        profile.stasisLevel = clampLevel(tag.getInt("StasisLevel"), 0, 5);
        profile.leapLevel = clampLevel(tag.getInt("LeapLevel"), 0, 5);
        profile.forceRegenerationLevel = clampLevel(tag.getInt("ForceRegenerationLevel"), 0, 5);
        profile.forceEfficiencyLevel = clampLevel(tag.getInt("ForceEfficiencyLevel"), 0, 5);
        profile.saberMasteryLevel = clampLevel(tag.getInt("SaberMasteryLevel"), 0, 5);
        profile.reservoirMinorLevel = clampLevel(tag.getInt("ReservoirMinorLevel"), 0, 3);
        profile.vitalityMinorLevel = clampLevel(tag.getInt("VitalityMinorLevel"), 0, 3);
        profile.kineticMinorLevel = clampLevel(tag.getInt("KineticMinorLevel"), 0, 3);
        // When the flag is missing, migration is pending only if there are skill points to
        // convert.
        profile.experienceMigrationComplete = tag.contains("ExperienceMigrationComplete")
                ? tag.getBoolean("ExperienceMigrationComplete")
                : profile.skillPoints <= 0;
        // Must follow the level reads, because it rebuilds maxForce from them and trims the loaded
        // Force to fit.
        profile.recalculateMaxForce();
        // A missing key yields an empty array, which passes neither check and keeps the default
        // order.
        var savedOrder = tag.getIntArray("AbilityOrder");
        if (isValidOrder(savedOrder)) {
            profile.abilityOrder = savedOrder;
        } else if (isLegacyOrder(savedOrder)) {
            profile.abilityOrder = new int[] {
                    savedOrder[0], savedOrder[1], savedOrder[2], savedOrder[3], 4, 5
            };
        }
        // floorMod keeps the offset in 0..length-1 even for negative saved values; with six
        // abilities, -1 becomes 5.
        profile.abilityOffset = Math.floorMod(tag.getInt("AbilityOffset"), profile.abilityOrder.length);
        return profile;
    }

    public CompoundTag save() {
        var tag = new CompoundTag();
        tag.putFloat("Force", force);
        tag.putFloat("MaxForce", maxForce);
        tag.putInt("Karma", karma);
        tag.putInt("SkillPoints", skillPoints);
        tag.putInt("ForceLevel", forceLevel);
        tag.putInt("PushLevel", pushLevel);
        tag.putInt("PullLevel", pullLevel);
        tag.putInt("BarrierLevel", barrierLevel);
        tag.putInt("MindControlLevel", mindControlLevel);
        tag.putInt("StasisLevel", stasisLevel);
        tag.putInt("LeapLevel", leapLevel);
        tag.putInt("ForceRegenerationLevel", forceRegenerationLevel);
        tag.putInt("ForceEfficiencyLevel", forceEfficiencyLevel);
        tag.putInt("SaberMasteryLevel", saberMasteryLevel);
        tag.putInt("ReservoirMinorLevel", reservoirMinorLevel);
        tag.putInt("VitalityMinorLevel", vitalityMinorLevel);
        tag.putInt("KineticMinorLevel", kineticMinorLevel);
        tag.putBoolean("ExperienceMigrationComplete", experienceMigrationComplete);
        tag.putIntArray("AbilityOrder", abilityOrder);
        tag.putInt("AbilityOffset", abilityOffset);
        return tag;
    }

    /**
     * When the pool is short, Force is left unchanged and false is returned; the caller supplies
     * the cost, for example from adjustedForceCost.
     */
    public boolean spend(float amount) {
        if (force < amount) return false;
        force -= amount;
        return true;
    }

    public void restore(float amount) {
        // Capped at maxForce, so restoring 30 to a pool of 90 out of 100 gives 100.
        force = Math.min(maxForce, force + amount);
    }

    public int changeKarma(int amount) {
        // Returns the change actually applied, which is smaller than amount once the clamp limit
        // is reached.
        return setKarma(karma + amount);
    }

    /** Returns the applied karma change after clamping. */
    public int setKarma(int value) {
        int previous = karma;
        karma = clampKarma(value);
        return karma - previous;
    }

    public boolean upgrade(ServerPlayer player, ForceAction action) {
        // Minor upgrades cost 5 experience levels and all others cost 10. The player must have
        // those levels and pass canUpgrade before anything changes.
        int experienceCost = isMinorUpgrade(action) ? 5 : 10;
        if (player.experienceLevel < experienceCost || !canUpgrade(action)) return false;
        boolean upgraded = switch (action) {
            // Each branch increments only while under its cap, and the && then yields true, so a
            // maxed level returns false unchanged.
            case UPGRADE_PUSH -> pushLevel < 5 && ++pushLevel > 0;
            case UPGRADE_PULL -> pullLevel < 5 && ++pullLevel > 0;
            case UPGRADE_BARRIER -> barrierLevel < 5 && ++barrierLevel > 0;
            case UPGRADE_MIND_CONTROL -> mindControlLevel < 5 && ++mindControlLevel > 0;
            case UPGRADE_STASIS -> stasisLevel < 5 && ++stasisLevel > 0;
            case UPGRADE_LEAP -> leapLevel < 5 && ++leapLevel > 0;
            case UPGRADE_FORCE_CAPACITY -> {
                if (forceLevel >= 5) yield false;
                forceLevel++;
                // Capacity is recomputed before restoring, so the 25 restored can fill the newly
                // added room.
                recalculateMaxForce();
                restore(25.0F);
                yield true;
            }
            case UPGRADE_FORCE_REGENERATION -> forceRegenerationLevel < 5 && ++forceRegenerationLevel > 0;
            case UPGRADE_FORCE_EFFICIENCY -> forceEfficiencyLevel < 5 && ++forceEfficiencyLevel > 0;
            case UPGRADE_SABER_MASTERY -> saberMasteryLevel < 5 && ++saberMasteryLevel > 0;
            case UPGRADE_RESERVOIR_MINOR -> {
                if (reservoirMinorLevel >= 3) yield false;
                reservoirMinorLevel++;
                // Each reservoir level adds 5 to maxForce, and 5 Force is restored into that room.
                recalculateMaxForce();
                restore(5.0F);
                yield true;
            }
            case UPGRADE_VITALITY_MINOR -> vitalityMinorLevel < 3 && ++vitalityMinorLevel > 0;
            case UPGRADE_KINETIC_MINOR -> kineticMinorLevel < 3 && ++kineticMinorLevel > 0;
            default -> false;
        };
        // Levels are deducted only on success, so a failed upgrade costs nothing.
        if (upgraded) player.giveExperienceLevels(-experienceCost);
        return upgraded;
    }

    /** One-time migration: each legacy skill point becomes 10 experience levels. */
    public void migrateLegacySkillPoints(ServerPlayer player) {
        // Runs at most once per profile; the flag is set even when there was nothing to convert.
        if (experienceMigrationComplete) return;
        if (skillPoints > 0) {
            // For example, 3 skill points become 30 experience levels.
            player.giveExperienceLevels(skillPoints * 10);
            skillPoints = 0;
        }
        experienceMigrationComplete = true;
    }

    public boolean canUpgrade(ForceAction action) {
        // Prerequisites chain together: barrier needs pull 2, stasis needs pull 3, and leap and
        // kinetic minor need push 2. Pull needs kinetic minor 1 until pull is above 1. Mind
        // control needs vitality minor 1 until it is above 1.
        return switch (action) {
            case UPGRADE_PUSH -> pushLevel < 5;
            case UPGRADE_PULL -> (kineticMinorLevel >= 1 || pullLevel > 1) && pullLevel < 5;
            case UPGRADE_BARRIER -> pullLevel >= 2 && barrierLevel < 5;
            case UPGRADE_MIND_CONTROL -> (vitalityMinorLevel >= 1 || mindControlLevel > 1)
                    && mindControlLevel < 5;
            case UPGRADE_STASIS -> pullLevel >= 3 && stasisLevel < 5;
            case UPGRADE_LEAP -> pushLevel >= 2 && leapLevel < 5;
            case UPGRADE_FORCE_CAPACITY -> forceLevel < 5;
            case UPGRADE_FORCE_REGENERATION -> reservoirMinorLevel >= 1 && forceRegenerationLevel < 5;
            case UPGRADE_FORCE_EFFICIENCY -> forceRegenerationLevel >= 2 && forceEfficiencyLevel < 5;
            case UPGRADE_SABER_MASTERY -> kineticMinorLevel >= 1 && saberMasteryLevel < 5;
            case UPGRADE_RESERVOIR_MINOR -> forceLevel >= 2 && reservoirMinorLevel < 3;
            case UPGRADE_VITALITY_MINOR -> barrierLevel >= 2 && vitalityMinorLevel < 3;
            case UPGRADE_KINETIC_MINOR -> pushLevel >= 2 && kineticMinorLevel < 3;
            default -> false;
        };
    }

    private static boolean isMinorUpgrade(ForceAction action) {
        return action == ForceAction.UPGRADE_RESERVOIR_MINOR
                || action == ForceAction.UPGRADE_VITALITY_MINOR
                || action == ForceAction.UPGRADE_KINETIC_MINOR;
    }

    private void recalculateMaxForce() {
        // Force level 1 with no reservoir gives 100; force level 3 with reservoir 2 gives 100 + 50
        // + 10 = 160.
        maxForce = 100.0F + (forceLevel - 1) * 25.0F + reservoirMinorLevel * 5.0F;
        // load relies on this to trim a saved Force that exceeds the derived maximum.
        force = Math.min(force, maxForce);
    }

    public float passiveRegeneration() {
        // Level 5 gives 0.05 + 5 × 0.015 = 0.125.
        return 0.05F + forceRegenerationLevel * 0.015F;
    }

    public float adjustedForceCost(float baseCost) {
        // Each efficiency level removes 4%, so at level 5 a base cost of 20 becomes 20 × 0.8 = 16.
        return baseCost * (1.0F - forceEfficiencyLevel * 0.04F);
    }

    /**
     * At the minor-level cap of 3 this gives 2.25; vitality gives 15.0 at 3, and saber mastery 3.0
     * at 5.
     */
    public double kineticRangeBonus() { return kineticMinorLevel * 0.75; }

    public double vitalityBonus() { return vitalityMinorLevel * 5.0; }

    public double saberDamageBonus() { return saberMasteryLevel * 0.6; }

    public boolean isAbilityUnlocked(ForceAbility ability) {
        // The switch covers all six abilities: push and pull are always unlocked, the rest once
        // their level is above 0.
        return switch (ability) {
            case PUSH, PULL -> true;
            case BARRIER -> barrierLevel > 0;
            case MIND_CONTROL -> mindControlLevel > 0;
            case STASIS -> stasisLevel > 0;
            case LEAP -> leapLevel > 0;
        };
    }

    public ForceAbility abilityAtSlot(int selectedSlot) {
        // The slot is shifted by abilityOffset and wrapped: with offset 4 and six abilities, slot
        // 3 reads index (4 + 3) mod 6 = 1.
        return ForceAbility.byId(abilityOrder[Math.floorMod(abilityOffset + selectedSlot, abilityOrder.length)]);
    }

    public void rotateAbilities(int direction) {
        // Any direction value is accepted and wraps; rotating by -1 from offset 0 gives 5.
        abilityOffset = Math.floorMod(abilityOffset + direction, abilityOrder.length);
    }

    public void moveOrderPosition(int position, int direction) {
        // Swaps the entry at position with the one direction steps away. If either index falls
        // outside the order, the call does nothing.
        int destination = position + direction;
        if (position < 0 || position >= abilityOrder.length || destination < 0
                || destination >= abilityOrder.length) {
            return;
        }
        int temporary = abilityOrder[position];
        abilityOrder[position] = abilityOrder[destination];
        abilityOrder[destination] = temporary;
    }

    /** An ability is visible when it occupies one of the first three slots. */
    public boolean isAbilityVisible(ForceAbility ability) {
        return abilityAtSlot(0) == ability || abilityAtSlot(1) == ability || abilityAtSlot(2) == ability;
    }

    public int abilityOrder(int position) {
        // position must be in 0..length-1, or the array access throws.
        return abilityOrder[position];
    }

    public int abilityOffset() {
        return abilityOffset;
    }

    private static boolean isValidOrder(int[] order) {
        // Accepts only a permutation of 0..n-1, where n is the number of abilities; one repeated
        // or out-of-range id rejects the whole array.
        if (order.length != ForceAbility.values().length) return false;
        var seen = new boolean[order.length];
        for (int id : order) {
            if (id < 0 || id >= order.length || seen[id]) return false;
            seen[id] = true;
        }
        return true;
    }

    /** Recognizes four-entry ability orders from older profiles. */
    private static boolean isLegacyOrder(int[] order) {
        if (order.length != 4) return false;
        var seen = new boolean[4];
        for (int id : order) {
            if (id < 0 || id >= 4 || seen[id]) return false;
            seen[id] = true;
        }
        return true;
    }

    public float force() {
        return force;
    }

    public float maxForce() {
        return maxForce;
    }

    public int karma() {
        return karma;
    }

    /**
     * Delegates to SswKarmaApi.clamp, so the limits are whatever that method enforces.
     */
    private static int clampKarma(int value) {
        return SswKarmaApi.clamp(value);
    }

    public int skillPoints() {
        return skillPoints;
    }

    public int forceLevel() {
        return forceLevel;
    }

    public int pushLevel() {
        return pushLevel;
    }

    public int pullLevel() {
        return pullLevel;
    }

    public int barrierLevel() {
        return barrierLevel;
    }

    public int mindControlLevel() {
        return mindControlLevel;
    }

    public int stasisLevel() {
        return stasisLevel;
    }

    public int leapLevel() {
        return leapLevel;
    }

    public int forceRegenerationLevel() {
        return forceRegenerationLevel;
    }

    public int forceEfficiencyLevel() {
        return forceEfficiencyLevel;
    }

    public int saberMasteryLevel() {
        return saberMasteryLevel;
    }

    public int reservoirMinorLevel() {
        return reservoirMinorLevel;
    }

    public int vitalityMinorLevel() {
        return vitalityMinorLevel;
    }

    public int kineticMinorLevel() {
        return kineticMinorLevel;
    }

    private static int clampLevel(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
