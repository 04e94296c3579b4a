// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a registry that answers a default entry for unknown ids.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
