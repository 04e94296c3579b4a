package pl.nordetec.ssw.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Item kept under an old id so that stacks saved with it still load. A stack of it becomes the
 * item registered as ssw:<targetPath> the first time it is ticked in a player's inventory, with
 * its count and data kept.
 */
public final class LegacyMigratingItem extends Item {
    private final ResourceLocation target;

    public LegacyMigratingItem(Item.Properties properties, String targetPath) {
        super(properties);
        this.target = ResourceLocation.fromNamespaceAndPath("ssw", targetPath);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The server swaps the stack; the client receives the new one. The slot number is only an
        // index within the inventory part (main, armor or offhand), so the stack is looked up by
        // identity instead.
        if (!level.isClientSide && entity instanceof Player player) {
            Inventory inventory = player.getInventory();
            for (int index = 0; index < inventory.getContainerSize(); index++) {
                if (inventory.getItem(index) == stack) {
                    inventory.setItem(index, stack.transmuteCopy(BuiltInRegistries.ITEM.get(this.target)));
                    return;
                }
            }
        }
        super.inventoryTick(stack, level, entity, slot, selected);
    }
}
