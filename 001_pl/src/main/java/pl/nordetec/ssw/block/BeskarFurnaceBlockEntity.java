/*
 * Builds the beskar furnace's block entity. It smelts BeskarSmeltingRecipe.TYPE recipes, accepts
 * only the ssw:beskar_plate item in its input slot, and opens a BeskarFurnaceMenu bound to the
 * furnace's progress data. Its entity type lives in a static supplier that setType must fill
 * before any instance is built or ticked, because both the constructor and the block's ticker read
 * it through registeredType.
 */
package pl.nordetec.ssw.block;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import pl.nordetec.ssw.menu.BeskarFurnaceMenu;
import pl.nordetec.ssw.recipe.BeskarSmeltingRecipe;

public final class BeskarFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    private static final ResourceLocation BESKAR_PLATE =
        ResourceLocation.fromNamespaceAndPath("ssw", "beskar_plate");
    /**
     * Null until setType runs; the type is fetched from the supplier on each registeredType call.
     */
    private static Supplier<BlockEntityType<BeskarFurnaceBlockEntity>> type;

    public BeskarFurnaceBlockEntity(BlockPos position, BlockState state) {
        super(
            registeredType(),
            position,
            state,
            BeskarSmeltingRecipe.TYPE
        );
    }

    /**
     * Null is rejected, and a later call replaces the supplier.
     */
    public static void setType(Supplier<BlockEntityType<BeskarFurnaceBlockEntity>> blockEntityType) {
        type = Objects.requireNonNull(blockEntityType);
    }

    public static BlockEntityType<BeskarFurnaceBlockEntity> registeredType() {
        if (type == null) {
            throw new IllegalStateException("Beskar furnace block entity type is not registered");
        }
        return type.get();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Slot 0 is the furnace input: any item whose registry key is not ssw:beskar_plate is
        // refused there, while every other slot falls through to the vanilla fuel and result
        // rules.
        if (
            slot == 0
                && !BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(BESKAR_PLATE)
        ) {
            return false;
        }
        return super.canPlaceItem(slot, stack);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.ssw.beskar_furnace");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // dataAccess carries the burn and cooking progress values that the menu shows.
        return new BeskarFurnaceMenu(
            containerId,
            inventory,
            this,
            dataAccess
        );
    }
}
