// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the ARGB tint of an item model's tint layer.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
