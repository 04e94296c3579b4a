// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): GUI drawing that records every call as a plain record.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Nothing reaches the screen here: each fill, string, item icon and tooltip is kept as a record
 * with its pose-transformed position. Minecraft's GuiGraphics instead writes vertices to its
 * buffers. Only renderItem also sends the model to the item renderer.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fill(x1, y1, x2, y2, 0, color);
    }

    /**
     * The z argument is dropped, and a record is stored where Minecraft would draw a quad.
     */
    public void fill(int x1, int y1, int x2, int y2, int z, int color) {
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        Vector3f from = onScreen(minX, minY);
        Vector3f to = onScreen(maxX, maxY);
        drawn.add(new Fill(minX, minY, maxX, maxY, color, from.x, from.y, to.x, to.y));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return text == null ? 0 : record(font, text, null, x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return record(font, text.getString(), text, x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    private int record(Font font, String text, Component component, int x, int y, int color, boolean dropShadow) {
        Vector3f at = onScreen(x, y);
        float scale = pose.last().pose().getScale(new Vector3f()).x;
        drawn.add(new Text(text, component, x, y, color, dropShadow, at.x, at.y, scale));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    // Records the item, then draws its model through the item renderer in the GUI context.
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        Vector3f at = onScreen(x, y);
        drawn.add(new ItemIcon(stack.copy(), x, y, at.x, at.y));
        ItemRenderer itemRenderer = minecraft.getItemRenderer();
        pose.pushPose();
        pose.translate(x + 8.0F, y + 8.0F, 150.0F);
        pose.scale(16.0F, -16.0F, 16.0F);
        itemRenderer.render(stack, ItemDisplayContext.GUI, false, pose, bufferSource, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, itemRenderer.getModel(stack, minecraft.level, minecraft.player, 0));
        flush();
        pose.popPose();
    }

    // The stack size in the slot's lower right corner, when it is not 1.
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count text is handled here; Minecraft also draws the durability bar and the
        // cooldown overlay.
        if (stack.isEmpty() || stack.getCount() == 1) {
            return;
        }
        String count = String.valueOf(stack.getCount());
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 200.0F);
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
        pose.popPose();
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(text), Optional.empty(), mouseX, mouseY);
    }

    /**
     * Records just the lines and the cursor position, and font and image go unused. Minecraft
     * draws a framed tooltip, adds the image as a component and moves the tooltip to fit the
     * screen.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        if (!lines.isEmpty()) {
            drawn.add(new Tooltip(List.copyOf(lines), mouseX, mouseY));
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, Screen.getTooltipFromItem(minecraft, stack), Optional.empty(), mouseX, mouseY);
    }

    private Vector3f onScreen(float x, float y) {
        Matrix4f matrix = pose.last().pose();
        return matrix.transformPosition(x, y, 0.0F, new Vector3f());
    }

    // Everything drawn through this object, in call order.
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    // The text of every string drawn, in call order.
    public List<String> strings() {
        List<String> strings = new ArrayList<>();
        for (Drawn entry : drawn) {
            if (entry instanceof Text text) {
                strings.add(text.text());
            }
        }
        return strings;
    }

    public sealed interface Drawn permits Text, Fill, ItemIcon, Tooltip {
    }

    // A string; component is null when drawn from a plain String. screenX/Y and scale apply the pose at the time.
    public record Text(String text, Component component, int x, int y, int color, boolean shadow,
                       float screenX, float screenY, float scale) implements Drawn {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color,
                       float screenX1, float screenY1, float screenX2, float screenY2) implements Drawn {
    }

    public record ItemIcon(ItemStack stack, int x, int y, float screenX, float screenY) implements Drawn {
    }

    public record Tooltip(List<Component> lines, int mouseX, int mouseY) implements Drawn {
    }
}
