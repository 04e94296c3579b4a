// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the one-slot container holding a crafting result.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(1, ItemStack.EMPTY);

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return itemStacks.get(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return itemStacks.get(0);
    }

    // Taking from a result always takes the whole stack.
    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.takeItem(itemStacks, 0);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(itemStacks, 0);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        itemStacks.set(0, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        itemStacks.clear();
    }
}
