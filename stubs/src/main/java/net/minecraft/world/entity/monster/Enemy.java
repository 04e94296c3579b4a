// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
