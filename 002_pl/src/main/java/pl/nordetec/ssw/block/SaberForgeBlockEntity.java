/*
 * A one-slot block entity for the saber workbench that holds a single lightsaber and opens
 * SaberForgeMenu. setType must supply the registered type before any instance is built. setItem
 * trims a stored stack to one item and switches it off if it is an AnakinLightsaberItem. Loading
 * trims and switches off whatever stack it reads. Each change goes through setChanged, which on
 * the server marks the entity for saving and sends a block update. That update carries the slot
 * through getUpdateTag, so clients can show the saber through getDisplayedSaber.
 */
package pl.nordetec.ssw.block;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.menu.SaberForgeMenu;

public final class SaberForgeBlockEntity extends BlockEntity implements Container, MenuProvider {
    private static final Component TITLE = Component.translatable("container.ssw.saber_workbench");
    /**
     * Set once by setType; building an entity while it is still null throws IllegalStateException.
     */
    private static Supplier<BlockEntityType<SaberForgeBlockEntity>> type;

    /**
     * The one slot is never null; when it is empty it holds ItemStack.EMPTY.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);

    public SaberForgeBlockEntity(BlockPos position, BlockState state) {
        super(registeredType(), position, state);
    }

    public static void setType(Supplier<BlockEntityType<SaberForgeBlockEntity>> blockEntityType) {
        type = Objects.requireNonNull(blockEntityType);
    }

    public Component getDisplayName() {
        return TITLE;
    }

    /**
     * Requires the entity to be in a level; opening the menu before that throws
     * NullPointerException.
     */
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new SaberForgeMenu(
                containerId,
                inventory,
                ContainerLevelAccess.create(Objects.requireNonNull(this.level), this.worldPosition),
                this
        );
    }

    /**
     * Returns a one-item copy with the active flag cleared, so the stored stack is never changed
     * by a display call.
     */
    public ItemStack getDisplayedSaber() {
        ItemStack stack = this.getItem(0);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack display = stack.copyWithCount(1);
        LightsaberData.setActive(display, false);
        return display;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return this.items.getFirst().isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Any slot other than 0 reads as empty instead of throwing.
        return slot == 0 ? this.items.getFirst() : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // setChanged runs only when something was taken out, so removing from an empty slot sends
        // no block update.
        ItemStack removed = slot == 0
                ? ContainerHelper.removeItem(this.items, slot, amount)
                : ItemStack.EMPTY;
        if (!removed.isEmpty()) {
            this.setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling setChanged, so this path neither marks the entity
        // for saving nor notifies clients.
        return slot == 0 ? ContainerHelper.takeItem(this.items, slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != 0) {
            return;
        }

        // The stack passed in is itself changed to a count of 1. Only an AnakinLightsaberItem is
        // switched off here.
        if (!stack.isEmpty()) {
            stack.setCount(1);
            if (stack.getItem() instanceof AnakinLightsaberItem) {
                LightsaberData.setActive(stack, false);
            }
        }
        this.items.set(0, stack);
        this.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only slot 0 accepts an item, and only an AnakinLightsaberItem. setItem does not check
        // this, so a direct caller can still store other items.
        return slot == 0 && stack.getItem() instanceof AnakinLightsaberItem;
    }

    @Override
    public void clearContent() {
        // For a list built with withSize, clear sets each slot back to EMPTY instead of shrinking
        // the list.
        this.items.clear();
        this.setChanged();
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Flag 3 notifies neighbours and sends the change to clients, which then receive
        // getUpdatePacket and the data from getUpdateTag. Clients skip this step because they have
        // nothing to send.
        if (this.level != null && !this.level.isClientSide) {
            BlockState state = this.getBlockState();
            this.level.sendBlockUpdated(this.worldPosition, state, state, 3);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // loadAllItems only fills slots listed in the tag, so without this clear an emptied slot
        // would keep the old saber.
        this.items.clear();
        ContainerHelper.loadAllItems(tag, this.items, registries);

        ItemStack saber = this.items.getFirst();
        // Any loaded stack is set to count 1 and switched off, whatever its item type.
        if (!saber.isEmpty()) {
            saber.setCount(1);
            LightsaberData.setActive(saber, false);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The true flag writes the item list even when the slot is empty, so a save always records
        // the empty slot.
        ContainerHelper.saveAllItems(tag, this.items, true, registries);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The item is added to the update tag so clients know which saber the workbench holds.
        ContainerHelper.saveAllItems(tag, this.items, true, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private static BlockEntityType<SaberForgeBlockEntity> registeredType() {
        if (type == null) {
            throw new IllegalStateException("Saber Workbench block entity type has not been registered");
        }
        return type.get();
    }
}
