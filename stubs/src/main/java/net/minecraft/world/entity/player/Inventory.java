// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a player's inventory (36 main slots with the hotbar first, 4 armor, 1 offhand).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    // The mouse wheel moves the hotbar selection, wrapping around (positive: towards slot 0).
    public void swapPaint(double direction) {
        int step = (int) Math.signum(direction);
        selected -= step;
        while (selected < 0) {
            selected += SELECTION_SIZE;
        }
        while (selected >= SELECTION_SIZE) {
            selected -= SELECTION_SIZE;
        }
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    // The selected slot, then the offhand, then the rest of the main inventory: the first one the stack can join.
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int slot = 0; slot < items.size(); slot++) {
            if (hasRemainingSpaceForItem(items.get(slot), stack)) {
                return slot;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack present, ItemStack stack) {
        return !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack) && present.isStackable()
                && present.getCount() < getMaxStackSize(present);
    }

    // Moves as much of the stack as fits into the inventory (the stack shrinks by what was taken). True when all of it
    // went in; a creative player takes everything.
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    /**
     * Damaged and merged stacks get no pop time in this stub, unlike Minecraft, which sets a pop
     * time of 5 on the stack it fills.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.isDamaged()) {
            if (slot == -1) {
                slot = getFreeSlot();
            }
            if (slot >= 0) {
                items.set(slot, stack.copyWithCount(stack.getCount()));
                stack.setCount(0);
                setChanged();
                return true;
            }
        } else {
            int before;
            do {
                before = stack.getCount();
                stack.setCount(slot == -1 ? addResource(stack) : addResource(slot, stack));
            } while (!stack.isEmpty() && stack.getCount() < before);
        }
        if (!stack.isEmpty() && player.getAbilities().instabuild) {
            stack.setCount(0);
            return true;
        }
        return stack.isEmpty();
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = getFreeSlot();
        }
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }

    // Puts what fits of the stack into the slot; returns the count left over.
    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack present = getItem(slot);
        if (present.isEmpty()) {
            present = stack.copyWithCount(0);
            setItem(slot, present);
        }
        int moved = Math.min(count, getMaxStackSize(present) - present.getCount());
        if (moved <= 0) {
            return count;
        }
        present.grow(moved);
        setChanged();
        return count - moved;
    }

    // Gives the stack back to the player: into the inventory, and what does not fit is dropped.
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (ItemStack present : compartment) {
                if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Every stack is ticked with its index inside its part (main, armor, offhand), as in Minecraft.
    public void tick() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                ItemStack stack = compartment.get(slot);
                if (!stack.isEmpty()) {
                    stack.inventoryTick(player.level(), player, slot, selected == slot);
                }
            }
        }
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(compartment -> compartment.stream().allMatch(ItemStack::isEmpty));
    }

    private NonNullList<ItemStack> compartmentOf(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return compartment;
            }
            slot -= compartment.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return slot;
            }
            slot -= compartment.size();
        }
        return -1;
    }

    @Override
    public ItemStack getItem(int slot) {
        // A negative slot gives EMPTY in this stub, while Minecraft's getItem indexes the main
        // list with it and throws.
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartmentOf(slot);
        return compartment == null ? ItemStack.EMPTY : compartment.get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack present = getItem(slot);
        if (present.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = present.split(amount);
        if (present.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // A negative slot gives EMPTY here, where Minecraft throws.
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartmentOf(slot);
        if (compartment == null) {
            return ItemStack.EMPTY;
        }
        return compartment.set(indexIn(slot), ItemStack.EMPTY);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // A negative slot is ignored here, where Minecraft's setItem throws.
        NonNullList<ItemStack> compartment = slot < 0 ? null : compartmentOf(slot);
        if (compartment != null) {
            compartment.set(indexIn(slot), stack);
        }
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0D;
    }

    @Override
    public void clearContent() {
        compartments.forEach(NonNullList::clear);
    }

    // The NBT list of a player's items: main slots by index, armor from Slot 100, offhand at Slot 150.
    public ListTag save(ListTag list) {
        saveCompartment(list, items, 0);
        saveCompartment(list, armor, 100);
        saveCompartment(list, offhand, 150);
        return list;
    }

    private void saveCompartment(ListTag list, NonNullList<ItemStack> compartment, int offset) {
        for (int slot = 0; slot < compartment.size(); slot++) {
            if (!compartment.get(slot).isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putByte("Slot", (byte) (slot + offset));
                list.add(compartment.get(slot).save(RegistryAccess.EMPTY, entry));
            }
        }
    }

    /**
     * Stacks are parsed with an empty registry access, not the player's as in Minecraft.
     */
    public void load(ListTag list) {
        clearContent();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            int slot = entry.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(RegistryAccess.EMPTY, entry).orElse(ItemStack.EMPTY);
            if (slot < items.size()) {
                items.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + armor.size()) {
                armor.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + offhand.size()) {
                offhand.set(slot - 150, stack);
            }
        }
    }
}
