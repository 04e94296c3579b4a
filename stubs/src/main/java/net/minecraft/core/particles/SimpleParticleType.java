// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a particle type without settings.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType() {
    }
}
