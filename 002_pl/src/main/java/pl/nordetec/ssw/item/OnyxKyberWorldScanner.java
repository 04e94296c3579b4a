/*
 * Searches the whole world for any item carrying an Onyx token and stops at the first one found.
 * It first checks online players' inventories, ender chests and open menus, then every loaded
 * entity. If nothing turns up, it forces a full save and reads offline player files, then each
 * dimension's chunk and entity region files, straight from disk. Region files are parsed by hand
 * from the Anvil layout, and each chunk is decompressed and its NBT tree walked recursively for
 * the token key. An I/O or runtime failure in the disk pass gives an incomplete result instead of
 * an error.
 */
package pl.nordetec.ssw.item;

import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.storage.RegionFileVersion;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Finds the unique crystal anywhere in a world, without a runtime cache.
 *
 * <p>Online players and loaded entities are inspected in memory. Offline players are read from
 * their player data files, saved block entities and entities from Anvil region files; read errors
 * mark the scan as incomplete.</p>
 */
final class OnyxKyberWorldScanner {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * NBT key the tree walks look for at any depth.
     */
    private static final String TOKEN_KEY = "SswOnyxToken";
    /**
     * Matches region file names such as r.-1.2.mca and captures the region X and Z.
     */
    private static final Pattern REGION_NAME = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");

    private static final int SECTOR_BYTES = 4096;
    /**
     * The header holds a location table and a timestamp table of one sector each, so chunk data
     * starts at sector 2.
     */
    private static final int REGION_HEADER_BYTES = SECTOR_BYTES * 2;
    private static final int CHUNKS_PER_REGION = 32;
    /**
     * Upper bound on an in-file chunk payload, so a corrupt length field cannot force a huge
     * allocation.
     */
    private static final int MAX_INTERNAL_CHUNK_BYTES = 64 * 1024 * 1024;

    private OnyxKyberWorldScanner() {}

    /**
     * complete is false when the disk pass failed, so a null location then says nothing about
     * absence.
     */
    record ScanResult(OnyxKyberSystem.OnyxLocation location, boolean complete) {}

    static ScanResult scan(MinecraftServer server) {
        OnyxKyberSystem.OnyxLocation live = locateInMemory(server);
        // A live find counts as complete without touching disk.
        if (live != null) return new ScanResult(live, true);
        try {
            // Flushes levels and players to disk first, so the disk pass reads current state; this
            // only runs after the in-memory pass finds nothing.
            server.saveEverything(true, true, false);
            return new ScanResult(locateOnDisk(server), true);
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Could not locate the unique Onyx Kyber in the world save", exception);
            return new ScanResult(null, false);
        }
    }

    private static OnyxKyberSystem.OnyxLocation locateInMemory(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID token = findInContainer(player.getInventory(), null);
            // kind is set before each lookup, so it names the place that produced the token.
            String kind = "player_inventory";
            if (token == null) {
                token = findInContainer(player.getEnderChestInventory(), null);
                kind = "ender_chest";
            }
            if (token == null) {
                // The stack held on the cursor in an open menu is in neither inventory.
                token = token(player.containerMenu.getCarried(), null);
                kind = "player_menu";
            }
            if (token == null) {
                for (Slot slot : player.containerMenu.slots) {
                    token = token(slot.getItem(), null);
                    if (token != null) {
                        kind = "player_menu";
                        break;
                    }
                }
            }
            if (token != null) {
                return location(token, kind, player.getGameProfile().getName(),
                        player.level().dimension().location(), player.blockPosition());
            }
        }

        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // Serialises each entity to NBT, so items held anywhere in an entity's saved data
                // are found the same way as on disk.
                UUID token = findInTag(entity.saveWithoutId(new CompoundTag()), null);
                if (token != null) return location(token,
                        entity instanceof ItemEntity ? "dropped_item" : "entity",
                        entity.getDisplayName().getString(), level.dimension().location(),
                        entity.blockPosition());
            }
        }
        return null;
    }

    private static OnyxKyberSystem.OnyxLocation locateOnDisk(MinecraftServer server) throws IOException {
        Path playerData = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        if (Files.isDirectory(playerData)) {
            try (Stream<Path> files = Files.list(playerData)) {
                for (Path file : files.filter(path -> path.getFileName().toString().endsWith(".dat"))
                        .toList()) {
                    // Each player file is read fully into memory with no size cap.
                    CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                    UUID token = findInTag(root, null);
                    if (token == null) continue;
                    String name = file.getFileName().toString();
                    // Strips the .dat suffix and keeps the file's base name as holder.
                    String holder = name.substring(0, name.length() - 4);
                    ResourceLocation dimension = ResourceLocation.tryParse(root.getString("Dimension"));
                    // Falls back to the overworld when tryParse gives null.
                    if (dimension == null) dimension = ResourceLocation.fromNamespaceAndPath("minecraft", "overworld");
                    return location(token, "offline_player", holder, dimension,
                            findPosition(root, token, BlockPos.ZERO));
                }
            }
        }

        Path root = server.getWorldPath(LevelResource.ROOT);
        Set<Path> seenFolders = new HashSet<>();
        for (ServerLevel level : server.getAllLevels()) {
            Path folder = DimensionType.getStorageFolder(level.dimension(), root)
                    .toAbsolutePath().normalize();
            // seenFolders keeps any storage folder from being scanned twice.
            if (!seenFolders.add(folder)) continue;
            // Chunk files, which hold block entities, are searched before entity files for the
            // same dimension.
            OnyxKyberSystem.OnyxLocation found = locateInRegionDirectory(folder.resolve("region"),
                    level.dimension().location(), "container");
            if (found == null) {
                found = locateInRegionDirectory(folder.resolve("entities"),
                        level.dimension().location(), "saved_entity");
            }
            if (found != null) return found;
        }
        return null;
    }

    private static OnyxKyberSystem.OnyxLocation locateInRegionDirectory(Path directory,
            ResourceLocation dimension, String kind) throws IOException {
        if (!Files.isDirectory(directory)) return null;
        try (Stream<Path> files = Files.list(directory)) {
            // Only names matching the region pattern are opened; other files, such as .mcc
            // external chunks, are skipped here.
            for (Path region : files.filter(path -> REGION_NAME.matcher(path.getFileName().toString())
                    .matches()).toList()) {
                OnyxKyberSystem.OnyxLocation found = locateInRegion(region, dimension, kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static OnyxKyberSystem.OnyxLocation locateInRegion(Path file, ResourceLocation dimension,
            String kind) throws IOException {
        Matcher match = REGION_NAME.matcher(file.getFileName().toString());
        if (!match.matches()) return null;
        // A number too large for int makes parseInt throw a RuntimeException, which scan catches.
        int regionX = Integer.parseInt(match.group(1));
        int regionZ = Integer.parseInt(match.group(2));

        try (RandomAccessFile region = new RandomAccessFile(file.toFile(), "r")) {
            if (region.length() < REGION_HEADER_BYTES) return null;
            for (int slot = 0; slot < CHUNKS_PER_REGION * CHUNKS_PER_REGION; slot++) {
                // Each of the 1024 header entries is 4 bytes: the upper 24 bits give the sector
                // offset and the low 8 bits the sector count.
                region.seek(slot * 4L);
                int location = region.readInt();
                int sectorOffset = location >>> 8;
                int sectorCount = location & 255;
                // A zero count marks an absent chunk; offsets below 2 would point into the header.
                if (sectorOffset < 2 || sectorCount == 0) continue;
                // The slot index is x + z*32 within the region; for example, slot 33 in region
                // (-1, 0) is chunk (-31, 1).
                int chunkX = regionX * CHUNKS_PER_REGION + slot % CHUNKS_PER_REGION;
                int chunkZ = regionZ * CHUNKS_PER_REGION + slot / CHUNKS_PER_REGION;
                CompoundTag chunk = readChunk(region, file, sectorOffset, sectorCount, chunkX, chunkZ);
                // A null chunk from readChunk makes findInTag return null.
                UUID token = findInTag(chunk, null);
                if (token != null) return location(token, kind, "", dimension,
                        findPosition(chunk, token, new BlockPos(chunkX * 16 + 8, 64, chunkZ * 16 + 8)));
            }
        }
        return null;
    }

    private static UUID findInContainer(Container container, UUID expectedToken) {
        for (int slot = 0; slot < container.getContainerSize(); ++slot) {
            UUID found = token(container.getItem(slot), expectedToken);
            if (found != null) return found;
        }
        return null;
    }

    private static UUID token(ItemStack stack, UUID expectedToken) {
        // Item recognition is left to OnyxKyberSystem.token; a non-null expectedToken keeps only
        // that exact token.
        return Optional.ofNullable(OnyxKyberSystem.token(stack))
                .filter(token -> expectedToken == null || expectedToken.equals(token))
                .orElse(null);
    }

    private static CompoundTag readChunk(RandomAccessFile region, Path regionFile, int sectorOffset,
            int sectorCount, int chunkX, int chunkZ) throws IOException {
        // The long multiply keeps offsets up to 2^24 sectors from overflowing int.
        long chunkAddress = sectorOffset * (long) SECTOR_BYTES;
        // Every chunk starts with a 4-byte length and a 1-byte compression type.
        if (chunkAddress + 5L > region.length()) return null;
        region.seek(chunkAddress);
        int storedLength = region.readInt();
        int encodedVersion = region.readUnsignedByte();
        // The high bit of the type byte marks a chunk stored in a separate .mcc file beside the
        // region file; the low 7 bits are the compression id.
        boolean external = (encodedVersion & 128) != 0;
        int version = encodedVersion & 127;
        if (!RegionFileVersion.isValidVersion(version)) return null;

        InputStream raw;
        if (external) {
            Path sibling = regionFile.getParent().resolve("c." + chunkX + "." + chunkZ + ".mcc");
            if (!Files.isRegularFile(sibling)) return null;
            raw = Files.newInputStream(sibling);
        } else {
            // storedLength counts the type byte, so the payload is one byte shorter. It must fit
            // in the header's sectors minus the 5-byte prefix, and under the cap; one sector
            // allows at most 4091 bytes.
            int payloadLength = storedLength - 1;
            int maximumPayload = sectorCount * SECTOR_BYTES - 5;
            if (payloadLength <= 0 || payloadLength > maximumPayload
                    || payloadLength > MAX_INTERNAL_CHUNK_BYTES) return null;
            byte[] payload = new byte[payloadLength];
            region.readFully(payload);
            raw = new ByteArrayInputStream(payload);
        }

        // Either source goes through the decompressor chosen by the version id, and the try closes
        // all three streams, including the file stream for external chunks.
        try (InputStream source = raw;
             InputStream wrapped = RegionFileVersion.fromId(version).wrap(source);
             DataInputStream in = new DataInputStream(wrapped)) {
            return NbtIo.read(in);
        }
    }

    private static OnyxKyberSystem.OnyxLocation location(UUID token, String kind, String holder,
            ResourceLocation dimension, BlockPos pos) {
        // Replaces a null holder or position, so those location fields are never null.
        return new OnyxKyberSystem.OnyxLocation(token, kind, holder == null ? "" : holder,
                dimension, pos == null ? BlockPos.ZERO : pos);
    }

    /**
     * Follows the path to the token that findInTag would take, carrying down the innermost
     * coordinates seen; a compound's own x/y/z or Pos replaces the inherited position.
     */
    private static BlockPos findPosition(Tag tag, UUID token, BlockPos inheritedPosition) {
        if (tag instanceof CompoundTag compound) {
            BlockPos position = positionFrom(compound, inheritedPosition);
            // Stops at the compound holding the token and returns its own coordinates or the
            // nearest enclosing ones.
            if (compound.hasUUID(TOKEN_KEY) && token.equals(compound.getUUID(TOKEN_KEY))) return position;
            for (String key : compound.getAllKeys()) {
                Tag value = compound.get(key);
                // Descends into the first child whose subtree holds this token.
                if (findInTag(value, token) != null) return findPosition(value, token, position);
            }
            return position;
        } else if (tag instanceof ListTag list) {
            for (int index = 0; index < list.size(); ++index) {
                Tag value = list.get(index);
                // Lists have no coordinates of their own, so they pass the inherited position
                // down.
                if (findInTag(value, token) != null) return findPosition(value, token, inheritedPosition);
            }
        }
        return inheritedPosition;
    }

    private static BlockPos positionFrom(CompoundTag tag, BlockPos fallback) {
        // Type 99 matches any numeric tag, so x, y and z are read whatever their numeric type.
        if (tag.contains("x", 99) && tag.contains("y", 99) && tag.contains("z", 99)) {
            return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
        }
        // Type 9 is a list and 6 asks for doubles. BlockPos.containing floors, so (-0.5, 64.2,
        // 3.9) gives (-1, 64, 3).
        if (tag.contains("Pos", 9)) {
            ListTag position = tag.getList("Pos", 6);
            if (position.size() >= 3) return BlockPos.containing(position.getDouble(0),
                    position.getDouble(1), position.getDouble(2));
        }
        return fallback;
    }

    /**
     * Depth-first search that returns the first token under TOKEN_KEY. When expectedToken is set,
     * other tokens are skipped and the search goes on below them.
     */
    private static UUID findInTag(Tag tag, UUID expectedToken) {
        if (tag instanceof CompoundTag compound) {
            if (compound.hasUUID(TOKEN_KEY)) {
                UUID token = compound.getUUID(TOKEN_KEY);
                if (expectedToken == null || expectedToken.equals(token)) return token;
            }
            for (String key : compound.getAllKeys()) {
                UUID found = findInTag(compound.get(key), expectedToken);
                if (found != null) return found;
            }
            return null;
        }
        if (tag instanceof ListTag list) {
            for (int index = 0; index < list.size(); ++index) {
                UUID found = findInTag(list.get(index), expectedToken);
                if (found != null) return found;
            }
        }
        return null;
    }
}
