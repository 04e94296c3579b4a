// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an image part of an item tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
