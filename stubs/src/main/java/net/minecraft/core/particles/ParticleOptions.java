// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a particle type with its settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
