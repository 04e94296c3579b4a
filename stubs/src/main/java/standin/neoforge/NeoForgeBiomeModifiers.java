// Stand-in host (not part of Minecraft): NeoForge's biome modifiers read from the mod's data/<namespace>/neoforge/biome_modifier/*.json, and what they add to a biome.
package standin.neoforge;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import org.slf4j.Logger;

/**
 * Only the "neoforge:add_features" type is applied: its "biomes" ("#tag", a biome id, or a list of those), its
 * "features" (an id or a list) and its "step" (a decoration step by its lower-case name). Other types are logged
 * and skipped.
 */
public final class NeoForgeBiomeModifiers {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<AddFeatures> MODIFIERS = new ArrayList<>();

    private NeoForgeBiomeModifiers() {
    }

    public record AddFeatures(ResourceLocation id, List<String> biomes, List<ResourceKey<PlacedFeature>> features,
            GenerationStep.Decoration step) {
        boolean appliesTo(Set<TagKey<Biome>> biomeTags) {
            return biomeTags.stream().anyMatch(tag -> biomes.contains("#" + tag.location()));
        }
    }

    // Reads every modifier under data/*/neoforge/biome_modifier/ of a mod's classes folder or jar.
    static synchronized void load(Path root) throws IOException {
        if (Files.isDirectory(root)) {
            loadFrom(root.resolve("data"));
        } else {
            try (FileSystem jar = FileSystems.newFileSystem(root)) {
                loadFrom(jar.getPath("/data"));
            }
        }
    }

    private static void loadFrom(Path data) throws IOException {
        if (!Files.isDirectory(data)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(data)) {
            files = walk.filter(p -> p.toString().endsWith(".json") && data.relativize(p).getNameCount() == 4
                    && data.relativize(p).subpath(1, 3).toString().replace('\\', '/').equals("neoforge/biome_modifier")).sorted().toList();
        }
        for (Path file : files) {
            String namespace = data.relativize(file).getName(0).toString();
            String name = file.getFileName().toString();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name.substring(0, name.length() - 5));
            JsonObject json;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            String type = json.get("type").getAsString();
            if (!type.equals("neoforge:add_features")) {
                LOGGER.warn("Biome modifier {} of type {} is not applied by this host", id, type);
                continue;
            }
            List<ResourceKey<PlacedFeature>> features = new ArrayList<>();
            for (String feature : strings(json.get("features"))) {
                features.add(ResourceKey.create(Registries.PLACED_FEATURE, ResourceLocation.parse(feature)));
            }
            GenerationStep.Decoration step = GenerationStep.Decoration.valueOf(json.get("step").getAsString().toUpperCase(Locale.ROOT));
            MODIFIERS.add(new AddFeatures(id, strings(json.get("biomes")), List.copyOf(features), step));
        }
    }

    private static List<String> strings(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(value -> values.add(value.getAsString()));
        } else {
            values.add(element.getAsString());
        }
        return List.copyOf(values);
    }

    // The modifiers that add features to a biome carrying exactly these tags, in the order they were read.
    public static synchronized List<AddFeatures> featuresFor(Set<TagKey<Biome>> biomeTags) {
        return MODIFIERS.stream().filter(modifier -> modifier.appliesTo(biomeTags)).toList();
    }
}
