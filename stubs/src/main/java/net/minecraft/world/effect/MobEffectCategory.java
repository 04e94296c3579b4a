// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): whether an effect helps or harms.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    HARMFUL
}
