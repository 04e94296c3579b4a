// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): told when a menu's slots or data change.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotId, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int dataSlotIndex, int value);
}
