// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): one feature flag, by name.
package net.minecraft.world.flag;

import net.minecraft.resources.ResourceLocation;

public record FeatureFlag(ResourceLocation name) {
}
