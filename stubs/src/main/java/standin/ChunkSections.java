// Stand-in host (not part of Minecraft): a chunk's block states as its 16-high sections with a palette and packed indices, as Anvil keeps them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class ChunkSections {
    private ChunkSections() {
    }

    /**
     * The "sections" list of one chunk: per section {Y, block_states: {palette: [{Name, Properties}], data}}; the
     * 4096 palette indices (y, z, x order) sit in longs of at least 4 bits each, never split across two longs.
     */
    public static ListTag write(Map<BlockPos, BlockState> blocks) {
        Map<Integer, Map<Integer, BlockState>> sections = new TreeMap<>();
        blocks.forEach((pos, state) -> sections.computeIfAbsent(pos.getY() >> 4, y -> new TreeMap<>())
                .put((pos.getY() & 15) << 8 | (pos.getZ() & 15) << 4 | (pos.getX() & 15), state));
        ListTag list = new ListTag();
        sections.forEach((sectionY, states) -> {
            // Air is always palette entry 0 even when the section holds no air, so a section of
            // one other state gets a two-entry palette and a full data array, where vanilla writes
            // a one-entry palette with no data.
            List<BlockState> palette = new ArrayList<>(List.of(Blocks.AIR.defaultBlockState()));
            int[] indices = new int[4096];
            states.forEach((index, state) -> {
                int entry = palette.indexOf(state);
                if (entry < 0) {
                    entry = palette.size();
                    palette.add(state);
                }
                indices[index] = entry;
            });
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            int perLong = 64 / bits;
            long[] data = new long[(4096 + perLong - 1) / perLong];
            for (int i = 0; i < 4096; i++) {
                data[i / perLong] |= (long) indices[i] << (i % perLong) * bits;
            }
            ListTag paletteTag = new ListTag();
            for (BlockState state : palette) {
                paletteTag.add(writeState(state));
            }
            CompoundTag blockStates = new CompoundTag();
            blockStates.put("palette", paletteTag);
            blockStates.put("data", new LongArrayTag(data));
            // Only "Y" and "block_states" are written; vanilla sections also carry biomes and
            // light data.
            CompoundTag section = new CompoundTag();
            section.putByte("Y", (byte) (int) sectionY);
            section.put("block_states", blockStates);
            list.add(section);
        });
        return list;
    }

    /** Hands every non-air block of the chunk's sections to the consumer. */
    public static void read(ListTag sections, int chunkX, int chunkZ, BiConsumer<BlockPos, BlockState> consumer) {
        for (int s = 0; s < sections.size(); s++) {
            CompoundTag section = sections.getCompound(s);
            CompoundTag blockStates = section.getCompound("block_states");
            ListTag paletteTag = blockStates.getList("palette", Tag.TAG_COMPOUND);
            List<BlockState> palette = new ArrayList<>();
            for (int i = 0; i < paletteTag.size(); i++) {
                palette.add(readState(paletteTag.getCompound(i)));
            }
            long[] data = blockStates.getLongArray("data");
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            int perLong = 64 / bits;
            int baseY = section.getByte("Y") * 16;
            for (int i = 0; i < 4096; i++) {
                int entry = data.length == 0 ? 0 : (int) (data[i / perLong] >>> (i % perLong) * bits & (1L << bits) - 1);
                BlockState state = entry < palette.size() ? palette.get(entry) : Blocks.AIR.defaultBlockState();
                if (!state.isAir()) {
                    consumer.accept(new BlockPos(chunkX * 16 + (i & 15), baseY + (i >> 8), chunkZ * 16 + (i >> 4 & 15)), state);
                }
            }
        }
    }

    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((property, value) -> properties.putString(property.getName(), name(property, value)));
            tag.put("Properties", properties);
        }
        return tag;
    }

    // An unknown block reads as air, an unknown property or value keeps the block's default for it.
    private static BlockState readState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null || !BuiltInRegistries.BLOCK.containsKey(id) ? Blocks.AIR : BuiltInRegistries.BLOCK.get(id);
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) {
                state = withValue(state, property, properties.getString(name));
            }
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
