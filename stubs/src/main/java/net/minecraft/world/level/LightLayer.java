// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the two kinds of light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
