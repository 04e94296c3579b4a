// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): dropping a container's items into the world.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Containers {
    private Containers() {
    }

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(slot));
        }
    }

    // Spawns the stack as an item entity in the middle of the block.
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        ItemEntity entity = new ItemEntity(level, x + 0.5D, y + 0.5D, z + 0.5D, stack.split(stack.getCount()));
        level.addFreshEntity(entity);
    }

    // Called from a block's onRemove: drops the block entity's items unless the block stays the same.
    public static void dropContentsOnDestroy(BlockState state, BlockState newState, Level level, BlockPos pos) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof Container container) {
            dropContents(level, pos, container);
        }
    }
}
