package pl.nordetec.ssw.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Saber workbench block. Its block entity keeps the saber being rebuilt and opens the workbench
 * menu; FACING turns the displayed saber with the block.
 */
public final class SaberForgeBlock extends BaseEntityBlock {
    public static final MapCodec<SaberForgeBlock> CODEC = simpleCodec(SaberForgeBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public SaberForgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public MapCodec<SaberForgeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Like vanilla workstations, the front faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block keeps its own model; the block entity renderer only adds the saber on top.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new SaberForgeBlockEntity(position, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
        BlockState state,
        Level level,
        BlockPos position,
        Player player,
        BlockHitResult hitResult
    ) {
        // The menu opens on the server only; when the block entity is missing or of another type,
        // nothing opens.
        if (!level.isClientSide && level.getBlockEntity(position) instanceof SaberForgeBlockEntity workbench) {
            player.openMenu(workbench);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(
        BlockState state,
        Level level,
        BlockPos position,
        BlockState newState,
        boolean movedByPiston
    ) {
        // A stored saber drops when the block is broken or replaced, as from vanilla containers.
        Containers.dropContentsOnDestroy(state, newState, level, position);
        super.onRemove(state, level, position, newState, movedByPiston);
    }
}
