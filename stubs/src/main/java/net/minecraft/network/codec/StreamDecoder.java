// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): reads a value from a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
