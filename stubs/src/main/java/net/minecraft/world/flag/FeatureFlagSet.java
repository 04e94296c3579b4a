// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a set of feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<FeatureFlag> flags) {
    public FeatureFlagSet {
        flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(FeatureFlag... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }
}
