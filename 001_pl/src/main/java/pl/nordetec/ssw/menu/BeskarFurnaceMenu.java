/*
 * Furnace menu that keeps the vanilla furnace layout and synced data but narrows which stacks
 * count as smeltable to a single registered item. Everything else is inherited from FurnaceMenu;
 * only the smeltable check differs.
 */
package pl.nordetec.ssw.menu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.ItemStack;

public final class BeskarFurnaceMenu extends FurnaceMenu {
    /**
     * The check compares registry keys, so only the item registered under exactly this namespace
     * and path passes, whatever recipes exist.
     */
    private static final ResourceLocation BESKAR_PLATE = ResourceLocation.fromNamespaceAndPath("ssw", "beskar_plate");

    public BeskarFurnaceMenu(int containerId, Inventory playerInventory, Container furnaceContainer, ContainerData data) {
        super(containerId, playerInventory, furnaceContainer, data);
    }

    @Override
    protected boolean canSmelt(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(BESKAR_PLATE);
    }
}
