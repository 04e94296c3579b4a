// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a value with a lower-case serialized name.
package net.minecraft.util;

public interface StringRepresentable {
}
