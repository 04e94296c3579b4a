// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a tool material.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
