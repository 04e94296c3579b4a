// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a placed world feature (the mod only names one by key).
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
}
