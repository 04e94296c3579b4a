// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the tint providers registered per item.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final Map<Item, ItemColor> itemColors = new HashMap<>();

    // -1 (opaque white, no tint) when the item has no provider.
    public int getColor(ItemStack stack, int tintIndex) {
        ItemColor color = itemColors.get(stack.getItem());
        return color == null ? -1 : color.getColor(stack, tintIndex);
    }

    public void register(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) {
            itemColors.put(item.asItem(), color);
        }
    }
}
