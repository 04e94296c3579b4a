// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): data a level keeps in data/<name>.dat.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    /** The data version written next to the data (Minecraft 1.21.1). */
    public static final int DATA_VERSION = 3955;

    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Writes {data: ..., DataVersion} compressed to the file if anything changed since the last write. */
    public void save(Path file, HolderLookup.Provider registries) {
        if (!dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.put("data", save(new CompoundTag(), registries));
        root.putInt("DataVersion", DATA_VERSION);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not save data " + file, exception);
        }
        setDirty(false);
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor,
            BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
    }
}
