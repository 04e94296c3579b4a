// Stand-in for Fabric Loader (plain host for the ssw mod, written from its calls): the common entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
