// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
