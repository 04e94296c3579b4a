// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the kinds of click on a menu slot.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
