// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a kind of particle (its id comes from the registry).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {
    }
}
