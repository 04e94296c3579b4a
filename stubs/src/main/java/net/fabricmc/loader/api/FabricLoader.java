// Stand-in for Fabric Loader (plain host for the ssw mod, written from its calls): the loader, its game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import standin.fabric.FabricHost;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricHost.loader();
    }

    Path getGameDir();
}
