// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a menu's slots, carried item, data slots and the normal click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Unlike Minecraft's menu, this stub handles only pickup and shift-click with buttons 0 and 1, has
 * no bundle-style stacked-on-other hooks, and its broadcastChanges reports changed slots and data
 * only to the added listeners, with no synchronizer and no syncing of the carried stack.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int index = 0; index < data.getCount(); index++) {
            addDataSlot(DataSlot.forContainer(data, index));
        }
    }

    // The client side of a data slot sync: sets the value the server sent.
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void addSlotListener(ContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
            broadcastChanges();
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        containerListeners.remove(listener);
    }

    // Tells the listeners about every slot and data value that changed since the last call.
    public void broadcastChanges() {
        for (int index = 0; index < slots.size(); index++) {
            ItemStack current = slots.get(index).getItem();
            if (!ItemStack.matches(lastSlots.get(index), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(index, copy);
                for (ContainerListener listener : containerListeners) {
                    listener.slotChanged(this, index, copy);
                }
            }
        }
        for (int index = 0; index < dataSlots.size(); index++) {
            DataSlot dataSlot = dataSlots.get(index);
            if (dataSlot.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : containerListeners) {
                    listener.dataChanged(this, index, dataSlot.get());
                }
            }
        }
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D, true);
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    // On the server the carried stack goes back to the player's inventory (or is dropped).
    public void removed(Player player) {
        // Minecraft drops the carried stack instead when the server player is dead or has
        // disconnected; this stub always tries to put it back into the inventory.
        if (!player.level().isClientSide && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        // Minecraft drops the emptied items when the player is dead or has disconnected; this stub
        // always tries to put them back into the inventory.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    // PICKUP: button 0 takes/places the whole stack, 1 half/one; QUICK_MOVE: shift-click.
    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) {
                        carried = ItemStack.EMPTY;
                    }
                }
                return;
            }
            if (slotId < 0 || slotId >= slots.size()) {
                return;
            }
            Slot slot = slots.get(slotId);
            if (clickType == ClickType.QUICK_MOVE) {
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
                return;
            }
            pickup(slot, button == 0, player);
            slot.setChanged();
        }
    }

    private void pickup(Slot slot, boolean primary, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(amount, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.onTake(player, stack);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack previous = inSlot;
                    slot.setByPlayer(carried);
                    carried = previous;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                Optional<ItemStack> taken = slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                taken.ifPresent(stack -> {
                    carried.grow(stack.getCount());
                    slot.onTake(player, stack);
                });
            }
        }
    }

    // Merges the stack into slots start (inclusive) to end (exclusive), then fills the first empty slot that accepts it.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int index = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? index >= start : index < end)) {
                Slot slot = slots.get(index);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                index += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int index = reverse ? end - 1 : start;
            while (reverse ? index >= start : index < end) {
                Slot slot = slots.get(index);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                index += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    protected static void checkContainerSize(Container container, int minimum) {
        if (container.getContainerSize() < minimum) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minimum);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minimum) {
        if (data.getCount() < minimum) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minimum);
        }
    }
}
