// Stand-in for FML (plain host for the ssw mod, written from its calls): the game directory the host was started with.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    /** Called once by the host at start, with the game directory it runs in. */
    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath().normalize();
    }

    public Path get() {
        if (path == null) {
            throw new IllegalStateException("FMLPaths not set up: the host has not loaded its game directory yet");
        }
        return path;
    }
}
