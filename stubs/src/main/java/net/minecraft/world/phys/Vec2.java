// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a pair of floats (a rotation: x pitch, y yaw).
package net.minecraft.world.phys;

public class Vec2 {
    public Vec2(float x, float y) {
    }
}
