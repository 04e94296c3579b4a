// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a crafting recipe whose ingredients may lie anywhere in the grid.
// JSON: group?, category?, ingredients [ingredient, ...] (1 to 9), result {id, count?}.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    // The grid's non-empty stacks and the ingredients pair up one to one, in any order.
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        return stacks.size() == ingredients.size() && pairUp(stacks, 0, new boolean[ingredients.size()]);
    }

    // Gives stack `index` an unused ingredient that accepts it, trying another when the rest cannot be paired.
    private boolean pairUp(List<ItemStack> stacks, int index, boolean[] used) {
        if (index == stacks.size()) {
            return true;
        }
        for (int ingredient = 0; ingredient < ingredients.size(); ingredient++) {
            if (!used[ingredient] && ingredients.get(ingredient).test(stacks.get(index))) {
                used[ingredient] = true;
                if (pairUp(stacks, index + 1, used)) {
                    return true;
                }
                used[ingredient] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        // Read only: recipe files are loaded, never written.
        private static final MapCodec<ShapelessRecipe> CODEC = MapCodec.of(json -> new ShapelessRecipe(
                Codec.STRING.optionalFieldOf("group", "").decode(json),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).decode(json),
                SimpleCookingSerializer.result(Codec.object(json.get("result"))),
                ingredients(Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").decode(json))));

        private static NonNullList<Ingredient> ingredients(List<Ingredient> list) {
            if (list.isEmpty()) {
                throw new JsonParseException("No ingredients for shapeless recipe");
            }
            if (list.size() > 9) {
                throw new JsonParseException("Too many ingredients for shapeless recipe");
            }
            NonNullList<Ingredient> ingredients = NonNullList.create();
            ingredients.addAll(list);
            return ingredients;
        }

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }
    }
}
