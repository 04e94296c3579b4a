// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a block's sound set, by name with its volume and pitch.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType AMETHYST = new SoundType("amethyst", 1.0F, 1.0F);

    private final String name;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType[" + name + "]";
    }
}
