// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a level on the server: ticking, players, particles, saved data, raids.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import standin.ChunkSections;
import standin.RegionFiles;

public class ServerLevel extends Level {
    /** Players within this distance of a particle effect are sent it. */
    private static final double PARTICLE_RANGE = 32.0D;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final Raids raids;
    private final List<BlockPos> villageCenters = new ArrayList<>();
    private BlockPos spawnPos;
    private float spawnAngle;
    /** Every particle effect sent from this level, in order (the host reads, prints and clears it). */
    public final List<SentParticles> sentParticles = new ArrayList<>();
    /** Every block change sent to clients, in order (the host delivers and clears it). */
    public final List<BlockPos> blockUpdates = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight) {
        super(dimension, false, minBuildHeight);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(getStorageFolder().resolve("data"), registryAccess());
        this.raids = new Raids(this);
        this.spawnPos = new BlockPos(0, minBuildHeight, 0);
    }

    private Path getStorageFolder() {
        return DimensionType.getStorageFolder(dimension(), server.getWorldPath(LevelResource.ROOT));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public float getSharedSpawnAngle() {
        return spawnAngle;
    }

    // ---- villages and raids ----

    /** Host: marks a village (its meeting point); Minecraft finds these from village points of interest. */
    public void addVillage(BlockPos center) {
        villageCenters.add(center.immutable());
    }

    /** Whether the position is in a village: within one chunk section (16 blocks a side) of a village centre. */
    public boolean isVillage(BlockPos pos) {
        for (BlockPos center : villageCenters) {
            if (Math.abs((center.getX() >> 4) - (pos.getX() >> 4)) <= 1 && Math.abs((center.getY() >> 4) - (pos.getY() >> 4)) <= 1
                    && Math.abs((center.getZ() >> 4) - (pos.getZ() >> 4)) <= 1) {
                return true;
            }
        }
        return false;
    }

    public Raids getRaids() {
        return raids;
    }

    /** The nearest running raid whose centre is within 96 blocks. */
    public Raid getRaidAt(BlockPos pos) {
        return raids.getNearbyRaid(pos, 9216);
    }

    // ---- entities ----

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public void addNewPlayer(ServerPlayer player) {
        addDuringTeleport(player);
    }

    /** Adds an entity arriving from another level (or a player joining). */
    public void addDuringTeleport(Entity entity) {
        if (entity instanceof ServerPlayer player && !players.contains(player)) {
            players.add(player);
        }
        entities.put(entity.getId(), entity);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        players.remove(player);
        entities.remove(player.getId());
    }

    // ---- effects ----

    /**
     * Sends a particle effect to the players nearby (count particles spread by the offsets); recorded in
     * sentParticles. Answers how many players it was sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xOffset, double yOffset, double zOffset, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xOffset, yOffset, zOffset, speed));
        int sent = 0;
        for (ServerPlayer player : players) {
            if (player.distanceToSqr(x, y, z) < PARTICLE_RANGE * PARTICLE_RANGE) {
                sent++;
            }
        }
        return sent;
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double xOffset,
            double yOffset, double zOffset, double speed) {
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Keeps only the position in this stub and ignores both states and the flags, while
        // Minecraft also marks the block changed for the players watching its chunk and, when the
        // collision shapes differ, has navigating mobs recompute their paths.
        blockUpdates.add(pos.immutable());
    }

    // ---- ticking ----

    /**
     * One tick: time, due block ticks, block entity tickers, raids, then every entity (old position kept, tick
     * count raised, ticked); removed entities leave the level afterwards.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        runScheduledTicks();
        // Block entities tick before the entities in this stub, while Minecraft ticks them after
        // the entities, at the end of the level tick.
        tickBlockEntities();
        raids.tick();
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved() || entity.level() != this) {
                continue;
            }
            // Every entity still in this level and not removed ticks directly here in this stub,
            // passengers included, while Minecraft skips passengers in this loop and ticks them
            // through their vehicle.
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
        Iterator<Entity> iterator = entities.values().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            if (entity.isRemoved()) {
                iterator.remove();
                if (entity instanceof ServerPlayer player) {
                    players.remove(player);
                }
            }
        }
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(tick -> tick.triggerTime() <= gameTime && due.add(tick));
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                state.tick(this, tick.pos(), random);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (BlockEntity blockEntity : blockEntities()) {
            if (blockEntity.isRemoved()) {
                continue;
            }
            BlockState state = blockEntity.getBlockState();
            BlockEntityTicker ticker = state.getTicker(this, (BlockEntityType) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    // ---- saving ----

    /**
     * Writes the level: its saved data (data/<name>.dat), blocks (as palette sections) and block entities into
     * region/ and non-player entities into entities/ (Anvil region files, one tag per chunk).
     */
    public void save() {
        dataStorage.save();
        Map<Long, CompoundTag> blockChunks = new LinkedHashMap<>();
        Map<Long, Map<BlockPos, BlockState>> chunkBlocks = new LinkedHashMap<>();
        blockStates().forEach((pos, state) -> chunkBlocks
                .computeIfAbsent(RegionFiles.chunkKey(pos.getX() >> 4, pos.getZ() >> 4), key -> new LinkedHashMap<>()).put(pos, state));
        chunkBlocks.forEach((key, blocks) -> blockChunk(blockChunks, key).put("sections", ChunkSections.write(blocks)));
        for (BlockEntity blockEntity : blockEntities()) {
            BlockPos pos = blockEntity.getBlockPos();
            blockChunk(blockChunks, RegionFiles.chunkKey(pos.getX() >> 4, pos.getZ() >> 4))
                    .getList("block_entities", 10).add(blockEntity.saveWithFullMetadata(registryAccess()));
        }
        Map<Long, CompoundTag> entityChunks = new LinkedHashMap<>();
        for (Entity entity : entities.values()) {
            CompoundTag saved = new CompoundTag();
            if (entity instanceof ServerPlayer || !entity.save(saved)) {
                continue;
            }
            int chunkX = entity.blockPosition().getX() >> 4;
            int chunkZ = entity.blockPosition().getZ() >> 4;
            CompoundTag chunk = entityChunks.computeIfAbsent(RegionFiles.chunkKey(chunkX, chunkZ), key -> {
                CompoundTag tag = new CompoundTag();
                tag.putInt("DataVersion", SavedData.DATA_VERSION);
                tag.put("Position", new IntArrayTag(new int[] {chunkX, chunkZ}));
                tag.put("Entities", new ListTag());
                return tag;
            });
            chunk.getList("Entities", 10).add(saved);
        }
        try {
            RegionFiles.writeAll(getStorageFolder().resolve("region"), blockChunks);
            RegionFiles.writeAll(getStorageFolder().resolve("entities"), entityChunks);
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not save level " + dimension().location(), exception);
        }
    }

    private static CompoundTag blockChunk(Map<Long, CompoundTag> chunks, long key) {
        return chunks.computeIfAbsent(key, ignored -> {
            CompoundTag tag = new CompoundTag();
            tag.putInt("DataVersion", SavedData.DATA_VERSION);
            tag.putInt("xPos", (int) key);
            tag.putInt("zPos", (int) (key >> 32));
            tag.putString("Status", "minecraft:full");
            tag.put("sections", new ListTag());
            tag.put("block_entities", new ListTag());
            return tag;
        });
    }

    /**
     * Host: reads what save wrote (blocks, block entities, entities) back into the level, as its chunks load when
     * the world is opened again.
     */
    public void load() {
        try {
            for (CompoundTag chunk : RegionFiles.readAll(getStorageFolder().resolve("region")).values()) {
                ChunkSections.read(chunk.getList("sections", 10), chunk.getInt("xPos"), chunk.getInt("zPos"), this::loadBlock);
                ListTag blockEntityTags = chunk.getList("block_entities", 10);
                for (int i = 0; i < blockEntityTags.size(); i++) {
                    CompoundTag tag = blockEntityTags.getCompound(i);
                    BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
                    BlockEntity blockEntity = BlockEntity.loadStatic(pos, getBlockState(pos), tag, registryAccess());
                    if (blockEntity != null) {
                        setBlockEntity(blockEntity);
                    }
                }
            }
            for (CompoundTag chunk : RegionFiles.readAll(getStorageFolder().resolve("entities")).values()) {
                ListTag entityTags = chunk.getList("Entities", 10);
                for (int i = 0; i < entityTags.size(); i++) {
                    CompoundTag tag = entityTags.getCompound(i);
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id")));
                    Entity entity = type == null ? null : type.create(this);
                    if (entity != null) {
                        entity.load(tag);
                        addFreshEntity(entity);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not load level " + dimension().location(), exception);
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
