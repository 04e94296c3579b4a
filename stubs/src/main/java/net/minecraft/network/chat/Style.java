// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): colour, formats and click/hover events of a text.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean italic;
    private final Boolean underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final String insertion;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean italic, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent,
            String insertion, ResourceLocation font) {
        this.color = color;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    public boolean isEmpty() {
        // Compares by value, where Minecraft tests identity with EMPTY, since its with* methods
        // fold an all-unset result back into EMPTY; these always build a new Style.
        return this.equals(EMPTY);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style withColor(TextColor color) {
        return new Style(color, italic, underlined, clickEvent, hoverEvent, insertion, font);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(format != null ? TextColor.fromLegacyFormat(format) : null);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, italic, underlined, clickEvent, hoverEvent, insertion, font);
    }

    public Style withUnderlined(Boolean underlined) {
        return new Style(color, italic, underlined, clickEvent, hoverEvent, insertion, font);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, italic, underlined, clickEvent, hoverEvent, insertion, font);
    }

    // A colour replaces the colour; a format switches itself on; RESET clears everything.
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style result = this;
        for (ChatFormatting format : formats) {
            result = result.applyFormat(format);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color)
                && Objects.equals(italic, other.italic) && Objects.equals(underlined, other.underlined)
                && Objects.equals(clickEvent, other.clickEvent) && Objects.equals(hoverEvent, other.hoverEvent)
                && Objects.equals(insertion, other.insertion) && Objects.equals(font, other.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, italic, underlined, clickEvent, hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("{");
        append(result, "color", color);
        append(result, "italic", italic);
        append(result, "underlined", underlined);
        append(result, "clickEvent", clickEvent);
        append(result, "hoverEvent", hoverEvent);
        append(result, "insertion", insertion);
        append(result, "font", font);
        return result.append('}').toString();
    }

    private static void append(StringBuilder result, String name, Object value) {
        if (value != null) {
            if (result.length() > 1) {
                result.append(',');
            }
            result.append(name).append('=').append(value);
        }
    }
}
