// Stand-in host (not part of Minecraft): writes chunk tags into Anvil region files (r.<x>.<z>.mca), as the game's region storage does.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.chunk.storage.RegionFileVersion;

public final class RegionFiles {
    private static final int SECTOR_BYTES = 4096;
    private static final Pattern REGION_NAME = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");

    private RegionFiles() {
    }

    public static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
    }

    /**
     * Replaces the folder's region files by ones holding exactly these chunks (keyed by chunkKey): a 4 KiB table
     * of sector offsets and counts, a 4 KiB table of timestamps, then each chunk as length, compression byte (2,
     * zlib) and data, padded to whole sectors.
     */
    public static void writeAll(Path folder, Map<Long, CompoundTag> chunks) throws IOException {
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : files.filter(path -> path.getFileName().toString().matches("r\\.-?\\d+\\.-?\\d+\\.mca")).toList()) {
                    Files.delete(file);
                }
            }
        }
        if (chunks.isEmpty()) {
            return;
        }
        Files.createDirectories(folder);
        Map<Long, Map<Integer, CompoundTag>> regions = new TreeMap<>();
        chunks.forEach((key, tag) -> {
            int chunkX = (int) (long) key;
            int chunkZ = (int) (key >> 32);
            regions.computeIfAbsent(chunkKey(chunkX >> 5, chunkZ >> 5), ignored -> new TreeMap<>())
                    .put((chunkX & 31) + (chunkZ & 31) * 32, tag);
        });
        // Every chunk written in one call gets this same timestamp, while the game's region
        // storage stamps each chunk with the time that chunk is saved.
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        for (Map.Entry<Long, Map<Integer, CompoundTag>> region : regions.entrySet()) {
            int regionX = (int) (long) region.getKey();
            int regionZ = (int) (region.getKey() >> 32);
            writeRegion(folder.resolve("r." + regionX + "." + regionZ + ".mca"), region.getValue(), timestamp);
        }
    }

    /** Every chunk tag in the folder's region files, keyed by chunkKey (empty when there is no folder). */
    public static Map<Long, CompoundTag> readAll(Path folder) throws IOException {
        Map<Long, CompoundTag> chunks = new LinkedHashMap<>();
        if (!Files.isDirectory(folder)) {
            return chunks;
        }
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.sorted().toList()) {
                Matcher name = REGION_NAME.matcher(file.getFileName().toString());
                if (!name.matches()) {
                    continue;
                }
                int regionX = Integer.parseInt(name.group(1));
                int regionZ = Integer.parseInt(name.group(2));
                ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file));
                for (int index = 0; index < 1024 && bytes.capacity() >= 2 * SECTOR_BYTES; index++) {
                    int location = bytes.getInt(index * 4);
                    int offset = (location >>> 8) * SECTOR_BYTES;
                    if (location == 0 || offset + 5 > bytes.capacity()) {
                        continue;
                    }
                    int length = bytes.getInt(offset);
                    RegionFileVersion version = RegionFileVersion.fromId(bytes.get(offset + 4));
                    // An entry whose compression byte carries the game's external-file flag maps
                    // to no RegionFileVersion and is skipped, so chunks the game kept in .mcc
                    // files are not read here.
                    if (version == null || length < 1 || offset + 4 + length > bytes.capacity()) {
                        continue;
                    }
                    try (InputStream raw = new ByteArrayInputStream(bytes.array(), offset + 5, length - 1);
                         DataInputStream in = new DataInputStream(version.wrap(raw))) {
                        chunks.put(chunkKey(regionX * 32 + (index & 31), regionZ * 32 + (index >> 5)),
                                NbtIo.read(in, NbtAccounter.unlimitedHeap()));
                    }
                }
            }
        }
        return chunks;
    }

    private static void writeRegion(Path file, Map<Integer, CompoundTag> chunks, int timestamp) throws IOException {
        int[] locations = new int[1024];
        int[] timestamps = new int[1024];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int sector = 2;
        for (Map.Entry<Integer, CompoundTag> chunk : chunks.entrySet()) {
            byte[] data = compress(chunk.getValue());
            int total = 5 + data.length;
            int sectors = (total + SECTOR_BYTES - 1) / SECTOR_BYTES;
            // A chunk needing more than 255 sectors is refused here with an IOException, whereas
            // the game's region storage writes such a chunk to a separate .mcc file beside the
            // region and marks its entry as external.
            if (sectors > 255) {
                throw new IOException("Chunk too large for one region entry: " + total + " bytes");
            }
            DataOutputStream out = new DataOutputStream(body);
            out.writeInt(data.length + 1);
            out.writeByte(RegionFileVersion.VERSION_DEFLATE.getId());
            out.write(data);
            out.write(new byte[sectors * SECTOR_BYTES - total]);
            locations[chunk.getKey()] = sector << 8 | sectors;
            timestamps[chunk.getKey()] = timestamp;
            sector += sectors;
        }
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            for (int value : locations) {
                out.writeInt(value);
            }
            for (int value : timestamps) {
                out.writeInt(value);
            }
            body.writeTo(out);
        }
    }

    private static byte[] compress(CompoundTag tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream wrapped = RegionFileVersion.VERSION_DEFLATE.wrap(bytes);
             DataOutputStream out = new DataOutputStream(wrapped)) {
            NbtIo.write(tag, out);
        }
        return bytes.toByteArray();
    }
}
