// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): what a player may do (creative, flight).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

/**
 * Unlike Minecraft's, it keeps no flying or walking speed, so flySpeed and walkSpeed are neither
 * saved nor loaded.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;

    public void addSaveData(CompoundTag tag) {
        CompoundTag abilities = new CompoundTag();
        abilities.putBoolean("invulnerable", invulnerable);
        abilities.putBoolean("flying", flying);
        abilities.putBoolean("mayfly", mayfly);
        abilities.putBoolean("instabuild", instabuild);
        abilities.putBoolean("mayBuild", mayBuild);
        tag.put("abilities", abilities);
    }

    public void loadSaveData(CompoundTag tag) {
        if (tag.contains("abilities", 10)) {
            CompoundTag abilities = tag.getCompound("abilities");
            invulnerable = abilities.getBoolean("invulnerable");
            flying = abilities.getBoolean("flying");
            mayfly = abilities.getBoolean("mayfly");
            instabuild = abilities.getBoolean("instabuild");
            if (abilities.contains("mayBuild", 1)) {
                mayBuild = abilities.getBoolean("mayBuild");
            }
        }
    }
}
