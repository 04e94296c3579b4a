// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the items a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
