// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): features added to selected biomes.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import standin.fabric.FabricBiomes;

public final class BiomeModifications {
    private BiomeModifications() {
    }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeatureKey) {
        FabricBiomes.add(new FabricBiomes.AddedFeature(selector, step, placedFeatureKey));
    }
}
