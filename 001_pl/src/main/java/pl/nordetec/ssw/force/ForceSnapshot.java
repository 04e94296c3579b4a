/*
 * Immutable record of one player's Force state: the Force pool, karma, skill points, per-ability
 * levels, timers and ritual flags. Its helpers read abilities from a rotating order array and map
 * each ability to its level.
 */
package pl.nordetec.ssw.force;

public record ForceSnapshot(
    float force,
    float maxForce,
    int karma,
    int skillPoints,
    int forceLevel,
    int pushLevel,
    int pullLevel,
    int barrierLevel,
    int mindControlLevel,
    int stasisLevel,
    int leapLevel,
    int meditationTicks,
    int barrierTicks,
    boolean holding,
    boolean choking,
    int crystalRitualTicks,
    int crystalRitualType,
    int forceRegenerationLevel,
    int forceEfficiencyLevel,
    int saberMasteryLevel,
    int reservoirMinorLevel,
    int vitalityMinorLevel,
    int kineticMinorLevel,
    int[] advancedSkills,
    int[] abilityOrder,
    int abilityOffset
) {
    public int abilityAtSlot(int slot) {
        // The offset rotates the order, and floorMod wraps any slot, including a negative one,
        // into range. With 11 entries, offset 9 and slot 3, the index is 12 mod 11 = 1. An empty
        // array throws an ArithmeticException.
        return abilityOrder[Math.floorMod(abilityOffset + slot, abilityOrder.length)];
    }

    public int abilityAtOrderPosition(int position) {
        return abilityOrder[Math.floorMod(position, abilityOrder.length)];
    }

    public int abilityLevel(ForceAbility ability) {
        // Advanced abilities come from fixed indexes of advancedSkills, so reordering that array
        // changes which level each of these abilities reports.
        return switch (ability) {
            case PUSH -> pushLevel;
            case PULL -> pullLevel;
            case BARRIER -> barrierLevel;
            case MIND_CONTROL -> mindControlLevel;
            case STASIS -> stasisLevel;
            case LEAP -> leapLevel;
            case REPULSE -> advancedSkill(1);
            case HEAL -> advancedSkill(4);
            case DASH -> advancedSkill(6);
            case WAVE -> advancedSkill(8);
            case LIGHTNING -> advancedSkill(11);
        };
    }

    public int advancedSkill(int index) {
        // An index outside the array reads as level 0, so a short or empty array still works.
        return index >= 0 && index < advancedSkills.length ? advancedSkills[index] : 0;
    }
}
