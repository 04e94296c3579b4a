// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): where a dimension's files sit in the world folder.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class DimensionType {
    private DimensionType() {
    }

    /** The overworld uses the world folder itself, the Nether DIM-1, the End DIM1, others dimensions/<ns>/<path>. */
    public static Path getStorageFolder(ResourceKey<Level> dimension, Path worldFolder) {
        if (dimension == Level.OVERWORLD) {
            return worldFolder;
        }
        if (dimension == Level.END) {
            return worldFolder.resolve("DIM1");
        }
        if (dimension == Level.NETHER) {
            return worldFolder.resolve("DIM-1");
        }
        return worldFolder.resolve("dimensions").resolve(dimension.location().getNamespace())
                .resolve(dimension.location().getPath());
    }
}
