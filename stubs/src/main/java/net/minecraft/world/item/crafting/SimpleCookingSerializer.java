// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): reads a cooking recipe from its JSON object.
// Fields: group?, category?, ingredient, result {id, count?}, experience?, cookingtime?.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;

    // Read only: recipe files are loaded, never written.
    public SimpleCookingSerializer(AbstractCookingRecipe.Factory<T> factory, int defaultCookingTime) {
        this.codec = MapCodec.of(json -> factory.create(
                Codec.STRING.optionalFieldOf("group", "").decode(json),
                CookingBookCategory.CODEC.optionalFieldOf("category", CookingBookCategory.MISC).decode(json),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").decode(json),
                result(Codec.object(json.get("result"))),
                Codec.FLOAT.optionalFieldOf("experience", 0.0F).decode(json),
                Codec.INT.optionalFieldOf("cookingtime", defaultCookingTime).decode(json)
        ));
    }

    // Also reads the result of a shapeless recipe.
    static ItemStack result(JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(Codec.STRING.fieldOf("id").decode(json));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (!BuiltInRegistries.ITEM.containsKey(id) || item == Items.AIR) {
            throw new JsonParseException("Unknown result item '" + id + "'");
        }
        return new ItemStack(item, Codec.INT.optionalFieldOf("count", 1).decode(json));
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }
}
