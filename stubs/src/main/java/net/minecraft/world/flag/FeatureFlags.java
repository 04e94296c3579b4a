// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the vanilla feature flag and the default set.
package net.minecraft.world.flag;

import net.minecraft.resources.ResourceLocation;

public final class FeatureFlags {
    public static final FeatureFlag VANILLA = new FeatureFlag(ResourceLocation.withDefaultNamespace("vanilla"));
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.of(VANILLA);

    private FeatureFlags() {
    }
}
