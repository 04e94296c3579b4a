// Stand-in host (not part of Minecraft): the biome modifications made through Fabric API, and what they add to a biome.
package standin.fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class FabricBiomes {
    private static final List<AddedFeature> ADDED = new ArrayList<>();

    private FabricBiomes() {
    }

    public record AddedFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
    }

    // A selector for the biomes carrying one tag; it keeps the tag so the host can name it.
    public record TagSelector(TagKey<Biome> tag) implements Predicate<BiomeSelectionContext> {
        @Override
        public boolean test(BiomeSelectionContext context) {
            return context.hasTag(tag);
        }
    }

    public static synchronized void add(AddedFeature feature) {
        ADDED.add(feature);
    }

    // The placed features added to a biome that carries exactly these tags, in the order they were added.
    public static synchronized List<AddedFeature> featuresFor(Set<TagKey<Biome>> biomeTags) {
        BiomeSelectionContext biome = biomeTags::contains;
        List<AddedFeature> result = new ArrayList<>();
        for (AddedFeature feature : ADDED) {
            if (feature.selector().test(biome)) {
                result.add(feature);
            }
        }
        return result;
    }
}
