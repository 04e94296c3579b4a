// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): text that can be rendered to a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
