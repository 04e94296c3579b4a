/*
 * An invisible block that has no outline, interaction or visual shape and removes itself shortly
 * after it is placed. On the server, onPlace schedules a tick EXPIRY_CHECK_TICKS later, and that
 * tick removes the block. On the client, onPlace schedules nothing.
 */
package pl.nordetec.ssw.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SswForceLightBlock extends Block {
    /**
     * Delay in game ticks before the block removes itself; 8 ticks is 0.4 seconds at 20 ticks per
     * second.
     */
    private static final int EXPIRY_CHECK_TICKS = 8;

    public SswForceLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(
            BlockState state,
            BlockGetter level,
            BlockPos position,
            CollisionContext context
    ) {
        // With an empty outline the block cannot be targeted, and the collision shape, which
        // follows this outline by default, blocks nothing.
        return Shapes.empty();
    }

    @Override
    protected VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos position) {
        return Shapes.empty();
    }

    @Override
    protected VoxelShape getVisualShape(
            BlockState state,
            BlockGetter level,
            BlockPos position,
            CollisionContext context
    ) {
        return Shapes.empty();
    }

    @Override
    protected void onPlace(
            BlockState state,
            Level level,
            BlockPos position,
            BlockState oldState,
            boolean movedByPiston
    ) {
        if (!level.isClientSide) {
            // Scheduling happens only on the server, where scheduled block ticks run.
            level.scheduleTick(position, this, EXPIRY_CHECK_TICKS);
        }
    }

    // The light is temporary: the first scheduled tick removes it.
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        level.removeBlock(position, false);
    }
}
