// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a workstation menu combining input slots into one result (anvil, smithing table).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Container inputSlots;
    private final List<Integer> inputSlotIndexes;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex;

    // Slot order: the inputs, the result, the 27 inventory slots, then the 9 hotbar slots.
    public ItemCombinerMenu(MenuType<?> menuType, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(menuType, containerId);
        this.access = access;
        ItemCombinerMenuSlotDefinition definition = createInputSlotDefinitions();
        this.inputSlots = createContainer(definition.getNumOfInputSlots());
        this.inputSlotIndexes = definition.getInputSlotIndexes();
        this.resultSlotIndex = definition.getResultSlotIndex();
        createInputSlots(definition);
        createResultSlot(definition);
        createInventorySlots(inventory);
    }

    private void createInputSlots(ItemCombinerMenuSlotDefinition definition) {
        for (ItemCombinerMenuSlotDefinition.SlotDefinition slot : definition.getSlots()) {
            addSlot(new Slot(inputSlots, slot.slotIndex(), slot.x(), slot.y()) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return slot.mayPlace().test(stack);
                }
            });
        }
    }

    private void createResultSlot(ItemCombinerMenuSlotDefinition definition) {
        ItemCombinerMenuSlotDefinition.SlotDefinition result = definition.getResultSlot();
        addSlot(new Slot(resultSlots, result.slotIndex(), result.x(), result.y()) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return ItemCombinerMenu.this.mayPickup(player, hasItem());
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                ItemCombinerMenu.this.onTake(player, stack);
            }
        });
    }

    private void createInventorySlots(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public abstract void createResult();

    protected abstract ItemCombinerMenuSlotDefinition createInputSlotDefinitions();

    protected abstract boolean mayPickup(Player player, boolean hasItem);

    protected abstract void onTake(Player player, ItemStack stack);

    protected abstract boolean isValidBlock(BlockState state);

    // Any change to the inputs recomputes the result.
    private SimpleContainer createContainer(int size) {
        return new SimpleContainer(size) {
            @Override
            public void setChanged() {
                super.setChanged();
                ItemCombinerMenu.this.slotsChanged(this);
            }
        };
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) {
            createResult();
        }
    }

    // Inputs left in the menu go back to the player when it closes.
    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos))
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D, true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            original = stack.copy();
            int inventoryStart = getInventorySlotStart();
            int useRowEnd = getUseRowEnd();
            if (index == getResultSlot()) {
                if (!moveItemStackTo(stack, inventoryStart, useRowEnd, true)) {
                    return ItemStack.EMPTY;
                }
                slot.onQuickCraft(stack, original);
            } else if (inputSlotIndexes.contains(index)) {
                if (!moveItemStackTo(stack, inventoryStart, useRowEnd, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (canMoveIntoInputSlots(stack) && index >= inventoryStart && index < useRowEnd) {
                if (!moveItemStackTo(stack, getSlotToQuickMoveTo(stack), getResultSlot(), false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index >= inventoryStart && index < getInventorySlotEnd()) {
                if (!moveItemStackTo(stack, getUseRowStart(), useRowEnd, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index >= getUseRowStart() && index < useRowEnd
                    && !moveItemStackTo(stack, inventoryStart, getInventorySlotEnd(), false)) {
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

    protected boolean canMoveIntoInputSlots(ItemStack stack) {
        return true;
    }

    public int getSlotToQuickMoveTo(ItemStack stack) {
        return inputSlots.isEmpty() ? 0 : inputSlotIndexes.get(0);
    }

    public int getResultSlot() {
        return resultSlotIndex;
    }

    private int getInventorySlotStart() {
        return getResultSlot() + 1;
    }

    private int getInventorySlotEnd() {
        return getInventorySlotStart() + 27;
    }

    private int getUseRowStart() {
        return getInventorySlotEnd();
    }

    private int getUseRowEnd() {
        return getUseRowStart() + 9;
    }
}
