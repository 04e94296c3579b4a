// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): kinds of narrated text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    USAGE
}
