// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the loaded recipes, looked up by type and input.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    // Reads one recipe file: "type" names the serializer, which reads the rest.
    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) {
            throw new JsonParseException("Recipe " + id + " has no type");
        }
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                .orElseThrow(() -> new JsonParseException("Invalid or unsupported recipe type '" + type + "'"));
        return new RecipeHolder<>(id, serializer.codec().decode(json));
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        for (RecipeHolder<?> recipe : recipes) {
            if (loaded.put(recipe.id(), recipe) != null) {
                throw new IllegalStateException("Duplicate recipe " + recipe.id());
            }
        }
        byName = loaded;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byName.values().stream()
                .filter(recipe -> recipe.value().getType() == type)
                .map(recipe -> (RecipeHolder<T>) recipe)
                .toList();
    }

    // The first recipe of the type (in load order) that matches the input.
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return this.<I, T>getAllRecipesFor(type).stream()
                .filter(recipe -> recipe.value().matches(input, level))
                .findFirst();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        // Each call looks the recipe up again from the level's manager. Minecraft's check instead
        // remembers the last recipe it matched and tries that one first, which can change which of
        // several matching recipes is returned.
        return (input, level) -> level.getRecipeManager().getRecipeFor(type, input, level);
    }

    @FunctionalInterface
    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
    }
}
