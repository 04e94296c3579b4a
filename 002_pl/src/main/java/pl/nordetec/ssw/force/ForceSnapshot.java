/*
 * Immutable record holding a player's Force state: energy, karma, skill levels, running timers and
 * a six-entry ability ring with a rotation offset. Callers read ability levels by enum value and
 * map a hotbar-style slot to an ability through the offset.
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
    int abilityOrder0,
    int abilityOrder1,
    int abilityOrder2,
    int abilityOrder3,
    int abilityOrder4,
    int abilityOrder5,
    int abilityOffset
) {
    /**
     * Rotates the six order entries by abilityOffset. floorMod keeps negative sums in range, so
     * offset 4 with slot 3 gives index (4+3) mod 6 = 1, and offset -1 with slot 0 gives 5.
     */
    public int abilityAtSlot(int slot) {
        int[] order = new int[] {abilityOrder0, abilityOrder1, abilityOrder2, abilityOrder3, abilityOrder4, abilityOrder5};
        return order[Math.floorMod(this.abilityOffset + slot, order.length)];
    }

    /**
     * Reads the raw order without the offset; any position other than 0 to 4, negatives included,
     * returns abilityOrder5.
     */
    public int abilityAtOrderPosition(int position) {
        return switch (position) {
            case 0 -> this.abilityOrder0;
            case 1 -> this.abilityOrder1;
            case 2 -> this.abilityOrder2;
            case 3 -> this.abilityOrder3;
            case 4 -> this.abilityOrder4;
            default -> this.abilityOrder5;
        };
    }

    public int abilityLevel(ForceAbility ability) {
        return switch (ability) {
            case PUSH -> this.pushLevel;
            case PULL -> this.pullLevel;
            case BARRIER -> this.barrierLevel;
            case MIND_CONTROL -> this.mindControlLevel;
            case STASIS -> this.stasisLevel;
            case LEAP -> this.leapLevel;
        };
    }
}
