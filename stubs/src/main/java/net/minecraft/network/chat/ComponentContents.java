// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): what a component says (literal text or a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    // Appends the English text of these contents (no siblings).
    void appendText(StringBuilder out);
}
