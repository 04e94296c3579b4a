// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): one item as recipe input (a furnace's input slot).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
