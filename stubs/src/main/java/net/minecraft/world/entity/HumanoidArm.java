// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;
}
