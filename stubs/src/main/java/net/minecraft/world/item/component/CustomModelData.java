// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the number that picks an item model override.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
