// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a font with one fixed width per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    // Every character (code point) is this many GUI pixels wide, spacing included.
    public static final int CHARACTER_WIDTH = 6;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHARACTER_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }
}
