/*
 * Holds one player's Force state: a spendable energy pool, karma, ability and passive levels, a
 * fourteen-slot advanced skill array, a rotating ability order and an active quest. load rebuilds
 * it from an NBT tag, clamping each value and filling in older data, and save writes every field
 * back under the same keys. upgrade spends the player's experience levels on one step of a
 * prerequisite tree checked by canUpgrade. The maximum pool is always derived by
 * recalculateMaxForce, so any change to the force level, reservoir or harmony levels must be
 * followed by that call. The bonus methods turn levels and karma into regeneration, cost, range
 * and damage figures.
 */
package pl.nordetec.ssw.force;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import pl.nordetec.ssw.api.SswKarmaApi;

public final class ForceProfile {
    /**
     * Karma bounds published for other code; the clamping used inside this class is done by
     * SswKarmaApi.clamp.
     */
    public static final int MIN_KARMA = -250;
    public static final int MAX_KARMA = 250;

    private float force = 100.0F;
    private float maxForce = 100.0F;
    private int karma;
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
     * Length of advancedSkills; load accepts a saved array only when it has exactly this many
     * entries.
     */
    private static final int ADVANCED_SKILL_COUNT = 14;
    /**
     * Indexes into advancedSkills; the entries that isAdvancedMinor lists cap at 3 and the rest
     * cap at 5.
     */
    private static final int GUARDIAN_DEFLECTION = 0;
    private static final int GUARDIAN_REPULSE = 1;
    private static final int SCHOLAR_INSIGHT = 2;
    private static final int SCHOLAR_WISDOM = 3;
    private static final int SCHOLAR_HEAL = 4;
    private static final int SENTINEL_AGILITY = 5;
    private static final int SENTINEL_DASH = 6;
    private static final int BALANCE_HARMONY = 7;
    private static final int BALANCE_WAVE = 8;
    private static final int DARK_CHOKE = 9;
    private static final int DARK_CRUELTY = 10;
    private static final int DARK_LIGHTNING = 11;
    private static final int DARK_DRAIN = 12;
    private static final int DARK_RAGE = 13;
    /**
     * Indexed by the constants above; every entry starts at 0, so a new profile has no advanced
     * skill.
     */
    private int[] advancedSkills = new int[ADVANCED_SKILL_COUNT];
    /**
     * True for a new profile, so only data loaded from a tag can still be waiting for the skill
     * point conversion.
     */
    private boolean experienceMigrationComplete = true;
    /**
     * A permutation of the ability ids that sets the hotbar order; abilityOffset picks which entry
     * is shown in slot 0.
     */
    private int[] abilityOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private int abilityOffset;
    /**
     * A value of -1 means there is no active quest; active quests use types 0 to 2.
     */
    private int questType = -1;
    private int questProgress;

    /**
     * Missing keys read as zero, so each field is clamped or defaulted here, and several fields
     * are derived from others.
     */
    public static ForceProfile load(CompoundTag tag) {
        ForceProfile profile = new ForceProfile();
        profile.force = tag.getFloat("Force");
        // The saved MaxForce is used only to derive a level for tags without ForceLevel, because
        // recalculateMaxForce replaces it further down.
        profile.maxForce = Math.max(100.0F, tag.getFloat("MaxForce"));
        profile.karma = clampKarma(tag.getInt("Karma"));
        profile.skillPoints = tag.getInt("SkillPoints");
        // For older tags the level comes from the stored capacity: MaxForce 150 gives round(50 /
        // 25) + 1 = 3, and a missing MaxForce reads as 100 and gives 1.
        profile.forceLevel = tag.contains("ForceLevel")
                ? Math.max(1, tag.getInt("ForceLevel"))
                : Math.max(1, Math.min(5, Math.round((profile.maxForce - 100.0F) / 25.0F) + 1));
        // Push and pull start at level 1, so a missing or zero value is raised to 1.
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
        int[] advanced = tag.getIntArray("AdvancedSkills");
        // An array of any other length, including the empty one returned for a missing key, leaves
        // every advanced level at 0.
        if (advanced.length == ADVANCED_SKILL_COUNT) {
            for (int index = 0; index < advanced.length; index++) {
                profile.advancedSkills[index] = clampLevel(advanced[index], 0, isAdvancedMinor(index) ? 3 : 5);
            }
        }
        // Tags without the flag count as migrated only when they hold no skill points, so older
        // saves with points get converted by migrateLegacySkillPoints.
        profile.experienceMigrationComplete = tag.contains("ExperienceMigrationComplete")
                ? tag.getBoolean("ExperienceMigrationComplete")
                : profile.skillPoints <= 0;
        // Must run after the levels and advanced skills are read, since it rebuilds maxForce from
        // them and lowers the loaded force to fit.
        profile.recalculateMaxForce();
        profile.abilityOrder = normalizeOrder(tag.getIntArray("AbilityOrder"));
        // floorMod keeps the offset inside the order length even for negative saved values; -1
        // with eleven abilities becomes 10.
        profile.abilityOffset = Math.floorMod(tag.getInt("AbilityOffset"), profile.abilityOrder.length);
        profile.questType = tag.contains("QuestType") ? clampLevel(tag.getInt("QuestType"), -1, 2) : -1;
        profile.questProgress = Math.max(0, tag.getInt("QuestProgress"));
        // A saved quest of type 1 is not carried over on load
        if (profile.questType == 1) {
            profile.clearQuest();
        }
        return profile;
    }

    /**
     * Writes every field under the key load reads, so a saved tag loads back to the same levels,
     * order and quest.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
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
        tag.putIntArray("AdvancedSkills", advancedSkills);
        tag.putBoolean("ExperienceMigrationComplete", experienceMigrationComplete);
        tag.putIntArray("AbilityOrder", abilityOrder);
        tag.putInt("AbilityOffset", abilityOffset);
        tag.putInt("QuestType", questType);
        tag.putInt("QuestProgress", questProgress);
        return tag;
    }

    /**
     * Deducts nothing when the pool is short, so callers can test and spend in one call.
     */
    public boolean spend(float amount) {
        if (force < amount) {
            return false;
        }
        force -= amount;
        return true;
    }

    /**
     * Caps the pool at maxForce; a restore on a full pool does nothing.
     */
    public void restore(float amount) {
        force = Math.min(maxForce, force + amount);
    }

    public int changeKarma(int amount) {
        return setKarma(karma + amount);
    }

    /**
     * Returns the change that was actually applied after clamping, so if the clamp stops the value
     * short the result is smaller than requested.
     */
    public int setKarma(int value) {
        int previous = karma;
        karma = clampKarma(value);
        return karma - previous;
    }

    /**
     * Minor upgrades cost 2 experience levels and the others 5; the player is charged only when
     * the level really goes up.
     */
    public boolean upgrade(ServerPlayer player, ForceAction action) {
        int experienceCost = isMinorUpgrade(action) ? 2 : 5;
        // Checks the experience cost and the prerequisites before any level changes, so a refused
        // upgrade leaves the profile untouched.
        if (player.experienceLevel < experienceCost || !canUpgrade(action)) {
            return false;
        }
        boolean upgraded = switch (action) {
            case UPGRADE_PUSH -> {
                if (pushLevel >= 5) yield false;
                pushLevel++;
                yield true;
            }
            case UPGRADE_PULL -> {
                if (pullLevel >= 5) yield false;
                pullLevel++;
                yield true;
            }
            case UPGRADE_BARRIER -> {
                if (barrierLevel >= 5) yield false;
                barrierLevel++;
                yield true;
            }
            case UPGRADE_MIND_CONTROL -> {
                if (mindControlLevel >= 5) yield false;
                mindControlLevel++;
                yield true;
            }
            case UPGRADE_STASIS -> {
                if (stasisLevel >= 5) yield false;
                stasisLevel++;
                yield true;
            }
            case UPGRADE_LEAP -> {
                if (leapLevel >= 5) yield false;
                leapLevel++;
                yield true;
            }
            // Recomputes capacity before restoring, so the extra 25 matches the raised maximum: 90
            // of 100 becomes 115 of 125.
            case UPGRADE_FORCE_CAPACITY -> {
                if (forceLevel >= 5) yield false;
                forceLevel++;
                recalculateMaxForce();
                restore(25.0F);
                yield true;
            }
            case UPGRADE_FORCE_REGENERATION -> {
                if (forceRegenerationLevel >= 5) yield false;
                forceRegenerationLevel++;
                yield true;
            }
            case UPGRADE_FORCE_EFFICIENCY -> {
                if (forceEfficiencyLevel >= 5) yield false;
                forceEfficiencyLevel++;
                yield true;
            }
            case UPGRADE_SABER_MASTERY -> {
                if (saberMasteryLevel >= 5) yield false;
                saberMasteryLevel++;
                yield true;
            }
            // Each reservoir level adds 5 to the maximum in recalculateMaxForce, and the restore
            // adds the same amount to the pool.
            case UPGRADE_RESERVOIR_MINOR -> {
                if (reservoirMinorLevel >= 3) yield false;
                reservoirMinorLevel++;
                recalculateMaxForce();
                restore(5.0F);
                yield true;
            }
            case UPGRADE_VITALITY_MINOR -> {
                if (vitalityMinorLevel >= 3) yield false;
                vitalityMinorLevel++;
                yield true;
            }
            case UPGRADE_KINETIC_MINOR -> {
                if (kineticMinorLevel >= 3) yield false;
                kineticMinorLevel++;
                yield true;
            }
            case UPGRADE_GUARDIAN_DEFLECTION_MINOR -> upgradeAdvanced(GUARDIAN_DEFLECTION, 3);
            case UPGRADE_GUARDIAN_REPULSE -> upgradeAdvanced(GUARDIAN_REPULSE, 5);
            case UPGRADE_SCHOLAR_INSIGHT_MINOR -> upgradeAdvanced(SCHOLAR_INSIGHT, 3);
            case UPGRADE_SCHOLAR_WISDOM_MINOR -> upgradeAdvanced(SCHOLAR_WISDOM, 3);
            case UPGRADE_SCHOLAR_HEAL -> upgradeAdvanced(SCHOLAR_HEAL, 5);
            case UPGRADE_SENTINEL_AGILITY_MINOR -> upgradeAdvanced(SENTINEL_AGILITY, 3);
            case UPGRADE_SENTINEL_DASH -> upgradeAdvanced(SENTINEL_DASH, 5);
            // Harmony adds 4 capacity per level, so the pool is refilled by 4 only when the level
            // really went up.
            case UPGRADE_BALANCE_HARMONY_MINOR -> {
                boolean result = upgradeAdvanced(BALANCE_HARMONY, 3);
                if (result) {
                    recalculateMaxForce();
                    restore(4.0F);
                }
                yield result;
            }
            case UPGRADE_BALANCE_WAVE -> upgradeAdvanced(BALANCE_WAVE, 5);
            case UPGRADE_DARK_CHOKE -> upgradeAdvanced(DARK_CHOKE, 5);
            case UPGRADE_DARK_CRUELTY_MINOR -> upgradeAdvanced(DARK_CRUELTY, 3);
            case UPGRADE_DARK_LIGHTNING -> upgradeAdvanced(DARK_LIGHTNING, 5);
            case UPGRADE_DARK_DRAIN_MINOR -> upgradeAdvanced(DARK_DRAIN, 3);
            case UPGRADE_DARK_RAGE -> upgradeAdvanced(DARK_RAGE, 5);
            // Upgrade actions outside this switch are never accepted and cost nothing.
            default -> false;
        };
        if (upgraded) player.giveExperienceLevels(-experienceCost);
        return upgraded;
    }

    /**
     * Converts stored skill points to experience at ten levels per point and runs once, because
     * the flag stays set afterwards.
     */
    public void migrateLegacySkillPoints(ServerPlayer player) {
        if (experienceMigrationComplete) return;
        if (skillPoints > 0) {
            player.giveExperienceLevels(skillPoints * 10);
            skillPoints = 0;
        }
        experienceMigrationComplete = true;
    }

    /**
     * Encodes the skill tree: each action needs a level in a prerequisite and room below its own
     * cap. The form "prerequisite at least 1 or own level above its start" lets a skill that is
     * already started keep rising even if the prerequisite is at 0.
     */
    public boolean canUpgrade(ForceAction action) {
        return switch (action) {
            case UPGRADE_PUSH -> pushLevel < 5;
            // Pull starts at 1, so its started test is pullLevel above 1 rather than above 0.
            case UPGRADE_PULL -> (kineticMinorLevel >= 1 || pullLevel > 1) && pullLevel < 5;
            case UPGRADE_BARRIER -> barrierLevel < 5;
            case UPGRADE_MIND_CONTROL -> mindControlLevel < 5;
            case UPGRADE_STASIS -> (advancedSkills[SCHOLAR_INSIGHT] >= 1 || stasisLevel > 0) && stasisLevel < 5;
            case UPGRADE_LEAP -> (advancedSkills[SENTINEL_AGILITY] >= 1 || leapLevel > 0) && leapLevel < 5;
            case UPGRADE_FORCE_CAPACITY -> forceLevel < 5;
            case UPGRADE_FORCE_REGENERATION -> reservoirMinorLevel >= 1 && forceRegenerationLevel < 5;
            case UPGRADE_FORCE_EFFICIENCY -> (advancedSkills[BALANCE_HARMONY] >= 1 || forceEfficiencyLevel > 0) && forceEfficiencyLevel < 5;
            case UPGRADE_SABER_MASTERY -> (vitalityMinorLevel >= 1 || saberMasteryLevel > 0) && saberMasteryLevel < 5;
            case UPGRADE_RESERVOIR_MINOR -> forceLevel >= 2 && reservoirMinorLevel < 3;
            case UPGRADE_VITALITY_MINOR -> barrierLevel >= 1 && vitalityMinorLevel < 3;
            case UPGRADE_KINETIC_MINOR -> pushLevel >= 2 && kineticMinorLevel < 3;
            case UPGRADE_GUARDIAN_DEFLECTION_MINOR -> barrierLevel >= 1 && advancedSkills[GUARDIAN_DEFLECTION] < 3;
            case UPGRADE_GUARDIAN_REPULSE -> advancedSkills[GUARDIAN_DEFLECTION] >= 1 && advancedSkills[GUARDIAN_REPULSE] < 5;
            case UPGRADE_SCHOLAR_INSIGHT_MINOR -> mindControlLevel >= 1 && advancedSkills[SCHOLAR_INSIGHT] < 3;
            case UPGRADE_SCHOLAR_WISDOM_MINOR -> stasisLevel >= 1 && advancedSkills[SCHOLAR_WISDOM] < 3;
            case UPGRADE_SCHOLAR_HEAL -> advancedSkills[SCHOLAR_WISDOM] >= 1 && advancedSkills[SCHOLAR_HEAL] < 5;
            case UPGRADE_SENTINEL_AGILITY_MINOR -> pullLevel >= 2 && advancedSkills[SENTINEL_AGILITY] < 3;
            case UPGRADE_SENTINEL_DASH -> leapLevel >= 1 && advancedSkills[SENTINEL_DASH] < 5;
            case UPGRADE_BALANCE_HARMONY_MINOR -> forceRegenerationLevel >= 1 && advancedSkills[BALANCE_HARMONY] < 3;
            case UPGRADE_BALANCE_WAVE -> forceEfficiencyLevel >= 1 && advancedSkills[BALANCE_WAVE] < 5;
            case UPGRADE_DARK_CHOKE -> pullLevel >= 2 && advancedSkills[DARK_CHOKE] < 5;
            case UPGRADE_DARK_CRUELTY_MINOR -> advancedSkills[DARK_CHOKE] >= 1 && advancedSkills[DARK_CRUELTY] < 3;
            case UPGRADE_DARK_LIGHTNING -> advancedSkills[DARK_CRUELTY] >= 1 && advancedSkills[DARK_LIGHTNING] < 5;
            // Drain is the only step that needs two levels of its prerequisite, Lightning.
            case UPGRADE_DARK_DRAIN_MINOR -> advancedSkills[DARK_LIGHTNING] >= 2 && advancedSkills[DARK_DRAIN] < 3;
            case UPGRADE_DARK_RAGE -> advancedSkills[DARK_DRAIN] >= 1 && advancedSkills[DARK_RAGE] < 5;
            default -> false;
        };
    }

    /**
     * Picks the cheaper experience cost in upgrade; the minor skills listed here are the ones
     * whose caps are 3.
     */
    private static boolean isMinorUpgrade(ForceAction action) {
        return action == ForceAction.UPGRADE_RESERVOIR_MINOR
                || action == ForceAction.UPGRADE_VITALITY_MINOR
                || action == ForceAction.UPGRADE_KINETIC_MINOR
                || action == ForceAction.UPGRADE_GUARDIAN_DEFLECTION_MINOR
                || action == ForceAction.UPGRADE_SCHOLAR_INSIGHT_MINOR
                || action == ForceAction.UPGRADE_SCHOLAR_WISDOM_MINOR
                || action == ForceAction.UPGRADE_SENTINEL_AGILITY_MINOR
                || action == ForceAction.UPGRADE_BALANCE_HARMONY_MINOR
                || action == ForceAction.UPGRADE_DARK_CRUELTY_MINOR
                || action == ForceAction.UPGRADE_DARK_DRAIN_MINOR;
    }

    /**
     * Shared by every advanced upgrade; maximum must match the cap isAdvancedMinor implies for the
     * index, or load would clamp the saved level differently.
     */
    private boolean upgradeAdvanced(int index, int maximum) {
        if (advancedSkills[index] >= maximum) return false;
        advancedSkills[index]++;
        return true;
    }

    /**
     * Used by load to choose a cap of 3 for these indexes and 5 for the rest.
     */
    private static boolean isAdvancedMinor(int index) {
        return index == GUARDIAN_DEFLECTION
                || index == SCHOLAR_INSIGHT
                || index == SCHOLAR_WISDOM
                || index == SENTINEL_AGILITY
                || index == BALANCE_HARMONY
                || index == DARK_CRUELTY
                || index == DARK_DRAIN;
    }

    /**
     * Example: force level 3, reservoir 2 and harmony 1 give 100 + 50 + 10 + 4 = 164. The pool is
     * then lowered to the new maximum if it was above it.
     */
    private void recalculateMaxForce() {
        maxForce = 100.0F + (forceLevel - 1) * 25.0F + reservoirMinorLevel * 5.0F + advancedSkills[BALANCE_HARMONY] * 4.0F;
        force = Math.min(force, maxForce);
    }

    /**
     * Example at karma 0 with regeneration 2, insight 1 and harmony 3: 0.05 + 0.03 + 0.01 + 0.012
     * = 0.102. Only the harmony term shrinks as karma moves away from 0.
     */
    public float passiveRegeneration() {
        return 0.05F + forceRegenerationLevel * 0.015F
                + advancedSkills[SCHOLAR_INSIGHT] * 0.010F
                + advancedSkills[BALANCE_HARMONY] * 0.004F * balanceAlignmentBonus();
    }

    /**
     * Multiplier floored at 0.55. Example at karma 0 with efficiency 5 and harmony 3: 1 - 0.20 -
     * 0.06 - 0.03 = 0.71, so a base cost of 20 becomes 14.2.
     */
    public float adjustedForceCost(float baseCost) {
        float efficiency = Math.max(0.55F, 1.0F - forceEfficiencyLevel * 0.04F
                - advancedSkills[BALANCE_HARMONY] * 0.020F
                - advancedSkills[BALANCE_HARMONY] * 0.010F * balanceAlignmentBonus());
        return baseCost * efficiency;
    }

    public double kineticRangeBonus() {
        return kineticMinorLevel * 0.75D;
    }

    public double vitalityBonus() {
        return vitalityMinorLevel * 5.0D;
    }

    public double saberDamageBonus() {
        return saberMasteryLevel * 0.60D + advancedSkills[DARK_RAGE] * 0.35D;
    }

    /**
     * Gives 1 at karma 0, 0.5 at plus or minus 125 and 0 at plus or minus 250; it is floored at 0
     * for karma values further out.
     */
    public float balanceAlignmentBonus() {
        return Math.max(0.0F, 1.0F - Math.abs(karma) / 250.0F);
    }

    /**
     * Push and pull are always available; every other ability needs at least one level in its own
     * skill.
     */
    public boolean isAbilityUnlocked(ForceAbility ability) {
        return switch (ability) {
            case PUSH, PULL -> true;
            case BARRIER -> barrierLevel > 0;
            case MIND_CONTROL -> mindControlLevel > 0;
            case STASIS -> stasisLevel > 0;
            case LEAP -> leapLevel > 0;
            case REPULSE -> guardianRepulseLevel() > 0;
            case HEAL -> scholarHealLevel() > 0;
            case DASH -> sentinelDashLevel() > 0;
            case WAVE -> balanceWaveLevel() > 0;
            case LIGHTNING -> darkLightningLevel() > 0;
        };
    }

    /**
     * Slots count from the rotation offset and wrap around: offset 9 and slot 2 read order index
     * 11 mod 11 = 0.
     */
    public ForceAbility abilityAtSlot(int slot) {
        return ForceAbility.byId(abilityOrder[Math.floorMod(abilityOffset + slot, abilityOrder.length)]);
    }

    /**
     * Negative directions rotate backwards; floorMod keeps the offset within the order length.
     */
    public void rotateAbilities(int direction) {
        abilityOffset = Math.floorMod(abilityOffset + direction, abilityOrder.length);
    }

    /**
     * Swaps one entry with its neighbour in the direction given; a move that would leave the array
     * is ignored. The offset is not changed, so what a slot shows may change.
     */
    public void moveOrderPosition(int position, int direction) {
        int destination = position + direction;
        if (position < 0 || position >= abilityOrder.length || destination < 0 || destination >= abilityOrder.length) return;
        int temporary = abilityOrder[position];
        abilityOrder[position] = abilityOrder[destination];
        abilityOrder[destination] = temporary;
    }

    /**
     * Only slots 0 to 2 after rotation count as visible.
     */
    public boolean isAbilityVisible(ForceAbility ability) {
        return abilityAtSlot(0) == ability || abilityAtSlot(1) == ability || abilityAtSlot(2) == ability;
    }

    /**
     * The position is a raw index into the order array and is not shifted by abilityOffset.
     */
    public int abilityOrder(int position) {
        return abilityOrder[position];
    }

    /**
     * Returns a copy, so callers cannot reorder the abilities without moveOrderPosition.
     */
    public int[] abilityOrder() {
        return abilityOrder.clone();
    }

    public int abilityOffset() {
        return abilityOffset;
    }

    public int questType() {
        return questType;
    }

    public int questProgress() {
        return questProgress;
    }

    /**
     * Out-of-range types are clamped into 0 to 2, so this always starts a quest, and the progress
     * of any previous quest is dropped.
     */
    public void startQuest(int type) {
        questType = clampLevel(type, 0, 2);
        questProgress = 0;
    }

    /**
     * Does nothing while there is no active quest, so the progress of type -1 stays 0.
     */
    public void advanceQuest() {
        if (questType >= 0) questProgress++;
    }

    public void clearQuest() {
        questType = -1;
        questProgress = 0;
    }

    /**
     * Keeps the first copy of each valid saved id in saved order, drops ids out of range and
     * repeats, then appends the missing ids in ascending order. With eleven abilities, [3, 3, 12,
     * 0] becomes [3, 0, 1, 2, 4, 5, ..., 10], and an empty array gives the identity order.
     */
    private static int[] normalizeOrder(int[] saved) {
        int count = ForceAbility.values().length;
        int[] normalized = new int[count];
        boolean[] found = new boolean[count];
        int cursor = 0;
        for (int id : saved) {
            if (id < 0 || id >= count || found[id]) continue;
            normalized[cursor++] = id;
            found[id] = true;
        }
        for (int id = 0; id < count; id++) {
            if (!found[id]) normalized[cursor++] = id;
        }
        return normalized;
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
     * Both load and setKarma pass through this, so the karma range is the one SswKarmaApi.clamp
     * applies.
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

    /**
     * Returns a copy, so callers cannot change levels without going through upgrade.
     */
    public int[] advancedSkills() {
        return advancedSkills.clone();
    }

    /**
     * Named readers over advancedSkills; isAbilityUnlocked and the bonus methods read advanced
     * levels through these or through the array directly.
     */
    public int guardianDeflectionMinorLevel() { return advancedSkills[GUARDIAN_DEFLECTION]; }
    public int guardianRepulseLevel() { return advancedSkills[GUARDIAN_REPULSE]; }
    public int scholarInsightMinorLevel() { return advancedSkills[SCHOLAR_INSIGHT]; }
    public int scholarWisdomMinorLevel() { return advancedSkills[SCHOLAR_WISDOM]; }
    public int scholarHealLevel() { return advancedSkills[SCHOLAR_HEAL]; }
    public int sentinelAgilityMinorLevel() { return advancedSkills[SENTINEL_AGILITY]; }
    public int sentinelDashLevel() { return advancedSkills[SENTINEL_DASH]; }
    public int balanceHarmonyMinorLevel() { return advancedSkills[BALANCE_HARMONY]; }
    public int balanceWaveLevel() { return advancedSkills[BALANCE_WAVE]; }
    public int darkChokeLevel() { return advancedSkills[DARK_CHOKE]; }
    public int darkCrueltyMinorLevel() { return advancedSkills[DARK_CRUELTY]; }
    public int darkLightningLevel() { return advancedSkills[DARK_LIGHTNING]; }
    public int darkDrainMinorLevel() { return advancedSkills[DARK_DRAIN]; }
    public int darkRageLevel() { return advancedSkills[DARK_RAGE]; }

    /**
     * Arguments are value, then the lower bound, then the upper bound; a value outside the bounds
     * is replaced by the nearer bound.
     */
    private static int clampLevel(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
