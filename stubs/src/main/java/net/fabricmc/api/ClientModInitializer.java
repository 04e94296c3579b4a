// Stand-in for Fabric Loader (plain host for the ssw mod, written from its calls): the client entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
