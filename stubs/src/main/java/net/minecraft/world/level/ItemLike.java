// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): anything that names an item (items, blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
