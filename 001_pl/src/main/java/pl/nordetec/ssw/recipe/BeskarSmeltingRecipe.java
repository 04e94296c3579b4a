/*
 * Declares a custom cooking recipe kind with its own recipe type and serializer, and the
 * constructor binds each recipe the serializer builds to TYPE.
 */
package pl.nordetec.ssw.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleCookingSerializer;

public final class BeskarSmeltingRecipe extends AbstractCookingRecipe {
    /**
     * An anonymous instance whose only behavior is reporting its id through toString.
     */
    public static final RecipeType<BeskarSmeltingRecipe> TYPE = new RecipeType<BeskarSmeltingRecipe>() {
        @Override
        public String toString() {
            return "ssw:beskar_smelting";
        }
    };

    /**
     * Reads recipes through the standard cooking serializer, using a cooking time of 200 ticks
     * when a recipe gives none.
     */
    public static final RecipeSerializer<BeskarSmeltingRecipe> SERIALIZER =
            new SimpleCookingSerializer<>(BeskarSmeltingRecipe::new, 200);

    public BeskarSmeltingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(TYPE, group, category, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }
}
