// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the settings of a block ray cast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.COLLIDER
                ? state.getCollisionShape(level, pos, collisionContext())
                : state.getShape(level, pos, collisionContext());
    }

    private CollisionContext collisionContext() {
        return entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
    }

    /** Which block shape stops the ray. */
    public enum Block {
        COLLIDER,
        OUTLINE
    }

    /** Which fluids stop the ray (this host has no fluids, so none do). */
    public enum Fluid {
        NONE,
        ANY
    }
}
