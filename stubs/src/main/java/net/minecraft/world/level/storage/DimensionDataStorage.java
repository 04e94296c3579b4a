// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a level's saved data, loaded from and written to its data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** The data under the name: from memory, else read from <name>.dat, else made fresh (and kept). */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            cached = read(factory, name);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        Path file = getDataFile(name);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            return factory.deserializer().apply(root.getCompound("data"), registries);
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read saved data " + file, exception);
        }
    }

    public Path getDataFile(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** Writes every changed entry to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data != null) {
                data.save(getDataFile(name), registries);
            }
        });
    }
}
