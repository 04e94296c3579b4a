// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an element that can narrate itself.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
