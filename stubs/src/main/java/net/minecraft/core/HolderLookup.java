// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): access to registries while saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    // The registries a save or load may read; this host's data needs none beyond the built-in ones.
    interface Provider {
    }
}
