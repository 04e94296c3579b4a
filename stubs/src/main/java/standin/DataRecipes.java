// Stand-in host (not part of Minecraft): the recipes of the data packs on the classpath (data/<ns>/recipe/<path>.json), read through their serializers.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import org.slf4j.Logger;

/** As the server's data pack load does: a file that does not parse (or names an unknown type) is logged and skipped. */
public final class DataRecipes {
    private static final Logger LOGGER = LogUtils.getLogger();

    private DataRecipes() {
    }

    public static List<RecipeHolder<?>> load() {
        // Minecraft's own serializers are registered at bootstrap, before any data pack is read.
        Objects.requireNonNull(RecipeSerializer.SHAPELESS_RECIPE);
        // Every file that parses is added, so a recipe id found under two classpath roots appears
        // twice in this list, whereas Minecraft's recipe manager keeps one recipe per id.
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                        read(jar.getPath("/data"), recipes);
                    }
                } else {
                    read(Path.of(uri), recipes);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return recipes;
    }

    // data/<namespace>/recipe/<path>.json, the path possibly in sub-folders.
    private static void read(Path data, List<RecipeHolder<?>> recipes) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(data)) {
            files = walk.filter(file -> file.toString().endsWith(".json") && data.relativize(file).getNameCount() >= 3
                    && data.relativize(file).getName(1).toString().equals("recipe")).sorted().toList();
        }
        for (Path file : files) {
            Path relative = data.relativize(file);
            String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(),
                    path.substring(0, path.length() - ".json".length()));
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                recipes.add(RecipeManager.fromJson(id, JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (RuntimeException exception) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, exception.getMessage());
            }
        }
    }
}
