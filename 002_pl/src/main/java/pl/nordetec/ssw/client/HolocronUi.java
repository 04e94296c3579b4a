/*
 * Holds the shared drawing helpers for the holocron look: arithmetic on packed ARGB ints, and
 * shapes built entirely from GuiGraphics.fill rectangles. accent maps karma to a base colour, and
 * alpha and scale derive the shades every other helper uses. panel layers chamferFill, scanlines
 * and frame into one framed box. pulse and scanlines read the wall clock, so they animate from
 * frame to frame without stored state.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import pl.nordetec.ssw.api.SswKarmaApi;

public final class HolocronUi {
    private HolocronUi() {
    }

    /**
     * Blends linearly from red (F5, 30, 26) at progress 0 to blue (2D, 91, FF) at progress 1; at
     * 0.5 this gives red 145, green round(96.5) = 97 and blue round(146.5) = 147, fully opaque.
     */
    public static int accent(int karma) {
        float progress = (float) SswKarmaApi.progress(karma);
        int red = Math.round(0xF5 * (1.0F - progress) + 0x2D * progress);
        int green = Math.round(0x30 * (1.0F - progress) + 0x91 * progress);
        int blue = Math.round(0x26 * (1.0F - progress) + 0xFF * progress);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Replaces only the alpha byte, clamped to 0..255, and keeps the RGB channels; for example
     * alpha(c, 300) becomes fully opaque.
     */
    public static int alpha(int color, int value) {
        return Math.max(0, Math.min(255, value)) << 24 | (color & 0x00FFFFFF);
    }

    /**
     * Multiplies each RGB channel and caps it at 255, keeping the original alpha; a channel of
     * 0x80 scaled by 1.35 becomes round(172.8) = 173.
     */
    public static int scale(int color, float factor) {
        int red = Math.min(255, Math.round(((color >> 16) & 0xFF) * factor));
        int green = Math.min(255, Math.round(((color >> 8) & 0xFF) * factor));
        int blue = Math.min(255, Math.round((color & 0xFF) * factor));
        return (color & 0xFF000000) | red << 16 | green << 8 | blue;
    }

    /**
     * Swings between 0.56 and 0.88, repeating every 2π·260 ≈ 1634 ms.
     */
    public static float pulse() {
        return 0.72F + (float) Math.sin(System.currentTimeMillis() / 260.0) * 0.16F;
    }

    public static void crispBackdrop(GuiGraphics graphics, int width, int height, int accent) {
        // Darkens the whole screen, then draws a faint accent line every 12 px.
        graphics.fill(0, 0, width, height, 0xF0060810);
        for (int y = 0; y < height; y += 12) {
            graphics.fill(0, y, width, y + 1, alpha(accent, 8));
        }
    }

    /**
     * Draws only the children that implement Renderable, in children() order, so later children
     * paint over earlier ones.
     */
    public static void renderWidgets(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : screen.children()) {
            if (child instanceof Renderable renderable) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    /**
     * Layers a dark chamfered body, a faint inner tint, scrolling scanlines, then an outer and an
     * inner frame, and finally short circuit traces near opposite corners.
     */
    public static void panel(GuiGraphics graphics, int x, int y, int width, int height, int accent) {
        chamferFill(graphics, x, y, width, height, 0xF2080B13);
        chamferFill(graphics, x + 2, y + 2, width - 4, height - 4, alpha(accent, 10));
        scanlines(graphics, x + 3, y + 4, width - 6, height - 8, accent);
        frame(graphics, x, y, width, height, alpha(accent, 235));
        frame(graphics, x + 2, y + 2, width - 4, height - 4, alpha(accent, 45));

        int circuit = alpha(accent, 135);
        graphics.fill(x + 8, y + 5, x + width / 3, y + 6, circuit);
        graphics.fill(x + width - width / 3, y + height - 6, x + width - 8, y + height - 5, circuit);
        // Capping at height - 8 keeps the left trace inside panels shorter than 32 px; the right
        // trace mirrors this with Math.max.
        graphics.fill(x + 5, y + 8, x + 6, y + Math.min(height - 8, 24), circuit);
        graphics.fill(x + width - 6, y + Math.max(8, height - 24), x + width - 5, y + height - 8, circuit);
        graphics.fill(x + 9, y + 9, x + width - 9, y + 10, alpha(scale(accent, 1.25F), 28));
        graphics.fill(x + 9, y + height - 10, x + width - 9, y + height - 9, alpha(accent, 20));
    }

    public static void button(GuiGraphics graphics, int x, int y, int width, int height, int accent, boolean hovered, boolean active) {
        // An active button fills at alpha 72 when hovered and 34 otherwise; an inactive one uses a
        // fixed dark grey, whatever the accent.
        int fill = active ? alpha(accent, hovered ? 72 : 34) : 0x76121620;
        chamferFill(graphics, x, y, width, height, fill);
        frame(graphics, x, y, width, height, alpha(accent, active ? hovered ? 245 : 150 : 55));
        graphics.fill(x + 7, y + 3, x + width - 7, y + 4, alpha(accent, hovered ? 170 : 72));
        if (hovered && active) {
            graphics.fill(x + 4, y + height - 3, x + width - 4, y + height - 2, alpha(accent, 145));
        }
    }

    /**
     * Rows widen by one pixel on each side toward the middle, so radius 2 gives rows 1, 3, 5, 3
     * and 1 px wide. The second pass draws only the two end pixels of each row at the accent's own
     * alpha, an outline over the translucent fill.
     */
    public static void diamond(GuiGraphics graphics, int centerX, int centerY, int radius, int accent, int fillAlpha) {
        for (int py = -radius; py <= radius; ++py) {
            int half = radius - Math.abs(py);
            graphics.fill(centerX - half, centerY + py, centerX + half + 1, centerY + py + 1, alpha(accent, fillAlpha));
        }
        for (int py = -radius; py <= radius; ++py) {
            int half = radius - Math.abs(py);
            graphics.fill(centerX - half, centerY + py, centerX - half + 1, centerY + py + 1, accent);
            graphics.fill(centerX + half, centerY + py, centerX + half + 1, centerY + py + 1, accent);
        }
    }

    public static void segmentedBar(GuiGraphics graphics, int x, int y, int width, int height, float progress, int accent, int segments) {
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        int gap = 1;
        // For width 50 and 8 segments each segment is (50 - 7) / 8 = 5 px wide; progress 0.25
        // fills round(2.0) = 2 of them.
        int segmentWidth = Math.max(1, (width - (segments - 1) * gap) / segments);
        int filled = Math.round(progress * segments);
        for (int index = 0; index < segments; ++index) {
            int segmentX = x + index * (segmentWidth + gap);
            // The last segment stretches to x + width to absorb the rounding loss; with the
            // numbers above, segment 7 runs from x + 42 to x + 50.
            int right = index == segments - 1 ? x + width : segmentX + segmentWidth;
            int color = index < filled ? alpha(accent, 225) : alpha(accent, 35);
            graphics.fill(segmentX, y, right, y + height, color);
            if (index < filled) {
                graphics.fill(segmentX, y, right, y + 1, alpha(scale(accent, 1.35F), 245));
            }
        }
    }

    public static void frame(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // The corner cut is a fifth of the shorter side, held to 2..4 px; a 30×21 button gets 21 /
        // 5 = 4.
        int cut = Math.min(4, Math.max(2, Math.min(width, height) / 5));
        graphics.fill(x + cut, y, x + width - cut, y + 1, color);
        graphics.fill(x + cut, y + height - 1, x + width - cut, y + height, color);
        graphics.fill(x, y + cut, x + 1, y + height - cut, color);
        graphics.fill(x + width - 1, y + cut, x + width, y + height - cut, color);
        // Each step draws one pixel of a diagonal at all four corners, bridging the ends of the
        // straight edges.
        for (int step = 0; step < cut; ++step) {
            graphics.fill(x + step, y + cut - step - 1, x + step + 1, y + cut - step, color);
            graphics.fill(x + width - step - 1, y + cut - step - 1, x + width - step, y + cut - step, color);
            graphics.fill(x + step, y + height - cut + step, x + step + 1, y + height - cut + step + 1, color);
            graphics.fill(x + width - step - 1, y + height - cut + step, x + width - step, y + height - cut + step + 1, color);
        }
    }

    private static void chamferFill(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Boxes 4 px or smaller on a side are too small for the cut corners, so they fall back to
        // a plain rectangle.
        if (width <= 4 || height <= 4) {
            graphics.fill(x, y, x + width, y + height, color);
            return;
        }
        // Three overlapping rectangles, narrow-tall, middle and wide-short, form an octagon with 4
        // px stepped corners.
        graphics.fill(x + 4, y, x + width - 4, y + height, color);
        graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, color);
        graphics.fill(x, y + 4, x + width, y + height - 4, color);
    }

    private static void scanlines(GuiGraphics graphics, int x, int y, int width, int height, int accent) {
        // The offset steps through 0..5 every 90 ms and lines repeat every 6 px, so the lines
        // appear to scroll downward.
        int offset = (int) ((System.currentTimeMillis() / 90L) % 6L);
        for (int py = y + offset; py < y + height; py += 6) {
            graphics.fill(x, py, x + width, py + 1, alpha(accent, 4));
        }
    }
}
