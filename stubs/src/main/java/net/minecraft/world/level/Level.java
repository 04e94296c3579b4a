// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a world: blocks by position, entities, time, sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final DamageSources damageSources = new DamageSources();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected long gameTime;
    /** Every sound played in this level, in order (the host reads, prints and clears it). */
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minBuildHeight) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.minBuildHeight = minBuildHeight;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public abstract RecipeManager getRecipeManager();

    public DamageSources damageSources() {
        return damageSources;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Sets the state as a chunk does: the old state is told it is removed (server), the block entity is made or
     * kept, the new state is told it was placed (server); flag 2 sends the change to clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (!isClientSide) {
            old.onRemove(this, key, state, false);
        } else if (old.hasBlockEntity() && !old.is(state.getBlock())) {
            removeBlockEntity(key);
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(key);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(key, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, key, old, false);
        }
        if ((flags & 2) != 0) {
            sendBlockUpdated(key, old, state, flags);
        }
        return true;
    }

    /** Host side: every block set in this level, by position (what the chunk data sent to a joining client holds). */
    public Map<BlockPos, BlockState> blockStates() {
        return Map.copyOf(blocks);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Host: puts a block read from disk in place, without updates, as a loaded chunk does. */
    protected void loadBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
    }

    /** Every block entity in the level, in placing order. */
    public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /**
     * Light 0-15, the smallest honest version: sky light is 15 where no block stands above in the column (0 in the
     * Nether and the End); block light is the brightest emitting block's emission less its Manhattan distance.
     */
    @Override
    public int getBrightness(LightLayer lightLayer, BlockPos pos) {
        if (lightLayer == LightLayer.SKY) {
            if (dimension == NETHER || dimension == END) {
                return 0;
            }
            for (BlockPos above : blocks.keySet()) {
                if (above.getX() == pos.getX() && above.getZ() == pos.getZ() && above.getY() > pos.getY()) {
                    return 0;
                }
            }
            return 15;
        }
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos source = block.getKey();
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY())
                    + Math.abs(source.getZ() - pos.getZ());
            light = Math.max(light, block.getValue().getLightEmission() - distance);
        }
        return light;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    /** Whether the block space stops movement: below the floor always; else a block with a collision shape. */
    public boolean isSolidAt(BlockPos pos) {
        if (pos.getY() < minBuildHeight) {
            return true;
        }
        BlockState state = getBlockState(pos);
        return !state.isAir() && !state.getCollisionShape(this, pos, CollisionContext.empty()).isEmpty();
    }

    /**
     * Walks the ray block by block (each block a full cube if its shape is not empty, the space below the floor
     * solid) and answers the first block it enters, with the face it came through, or a miss at the end point.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        double t = 0.0D;
        Direction face = Direction.UP;
        while (t <= 1.0D) {
            BlockPos pos = new BlockPos(x, y, z);
            if (blocksRay(context, pos)) {
                return new BlockHitResult(from.add(delta.scale(t)), face, pos, false);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, face, BlockPos.containing(to.x, to.y, to.z));
    }

    private boolean blocksRay(ClipContext context, BlockPos pos) {
        if (pos.getY() < minBuildHeight) {
            return true;
        }
        BlockState state = getBlockState(pos);
        return !state.isAir() && !context.getBlockShape(state, this, pos).isEmpty();
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public abstract List<? extends Player> players();

    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Entities (not removed, not the excluded one) whose box meets the area and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, entity -> !entity.isSpectator());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
    }

    // ---- sounds ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    /** Plays the sound for everyone near except the given player (null: everyone); recorded in playedSounds. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    protected record ScheduledTick(BlockPos pos, Block block, long triggerTime) {
    }
}
