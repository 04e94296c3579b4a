// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the crafting result slot; taking the result tells the item it was crafted.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final Container craftSlots;
    private final Player player;
    private int removeCount;

    public ResultSlot(Player player, Container craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) {
            removeCount += Math.min(amount, getItem().getCount());
        }
        return super.remove(amount);
    }

    @Override
    protected void onQuickCraft(ItemStack stack, int amount) {
        removeCount += amount;
        checkTakeAchievements(stack);
    }

    protected void checkTakeAchievements(ItemStack stack) {
        if (removeCount > 0) {
            stack.onCraftedBy(player.level(), player, removeCount);
        }
        removeCount = 0;
    }

    // The result is taken: the item hears it was crafted, and the recipe uses one of each grid stack.
    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            if (!craftSlots.getItem(slot).isEmpty()) {
                craftSlots.removeItem(slot, 1);
            }
        }
    }
}
