// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a biome (the mod only names biome tags).
package net.minecraft.world.level.biome;

public final class Biome {
}
