/*
 * Turns the beskar furnace into a working block. Placing it creates a BeskarFurnaceBlockEntity,
 * ticking goes to the vanilla furnace ticker for the registered beskar entity type, and using the
 * block opens that entity's menu.
 */
package pl.nordetec.ssw.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BeskarFurnaceBlock extends AbstractFurnaceBlock {
    /**
     * Codec built from the properties-only constructor and returned by codec().
     */
    public static final MapCodec<BeskarFurnaceBlock> CODEC = simpleCodec(BeskarFurnaceBlock::new);

    public BeskarFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<BeskarFurnaceBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new BeskarFurnaceBlockEntity(position, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
        Level level,
        BlockState state,
        BlockEntityType<T> candidateType
    ) {
        // createFurnaceTicker gives no ticker unless candidateType equals the registered type, and
        // registeredType() throws if setType has not run yet.
        return createFurnaceTicker(
            level,
            candidateType,
            BeskarFurnaceBlockEntity.registeredType()
        );
    }

    @Override
    protected void openContainer(Level level, BlockPos position, Player player) {
        // Nothing opens if the position holds no block entity or one of a different class.
        if (level.getBlockEntity(position) instanceof BeskarFurnaceBlockEntity furnace) {
            player.openMenu(furnace);
            // The stat is counted only for server-side players, so the client-side call awards
            // nothing.
            if (player instanceof ServerPlayer) {
                player.awardStat(Stats.INTERACT_WITH_FURNACE);
            }
        }
    }
}
