// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): reads a recipe of one kind from its JSON file.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();
}
