// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): biome selectors.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import standin.fabric.FabricBiomes;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return new FabricBiomes.TagSelector(tag);
    }
}
