// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a few ints a menu shows (e.g. furnace progress).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
