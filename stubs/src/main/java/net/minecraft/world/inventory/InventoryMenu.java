// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the player's own inventory menu (2x2 grid without recipes, armor, inventory, hotbar, offhand).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final int CONTAINER_ID = 0;
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;

    /**
     * Unlike Minecraft, where this 2x2 grid is a crafting container whose changes refill the
     * result slot from crafting recipes, this stub's grid is a plain container and nothing fills
     * the result.
     */
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final ResultContainer resultSlots = new ResultContainer();

    // Slot order as in Minecraft: result 0, grid 1-4, armor 5-8 (head first), inventory 9-35, hotbar 36-44, offhand 45.
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID);
        addSlot(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                addSlot(new Slot(craftSlots, column + row * 2, 98 + column * 18, 18 + row * 18));
            }
        }
        for (int armor = 0; armor < 4; armor++) {
            // Any item may be placed here, one at a time, while Minecraft's armor slots accept
            // only items for their body part.
            addSlot(new Slot(inventory, 39 - armor, 8, 8 + armor * 18) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    // Shift-click moves between inventory and hotbar; grid, armor and offhand empty into both.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            original = stack.copy();
            boolean moved;
            // Unlike this stub, Minecraft also sends armor to an empty armor slot and moves the
            // result hotbar end first.
            if (index >= INV_SLOT_START && index < USE_ROW_SLOT_START) {
                moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
            } else if (index >= USE_ROW_SLOT_START && index < USE_ROW_SLOT_END) {
                moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_START, false);
            } else {
                moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
            if (stack.getCount() == original.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, stack);
        }
        return original;
    }

    // The grid's items go back to the player when the inventory closes.
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) {
            clearContainer(player, craftSlots);
        }
    }
}
