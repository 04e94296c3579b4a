// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): NBT input too large or too deep.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
