// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a GUI screen with widgets, events and a background.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<NarratableEntry> narratables = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This only renders. Minecraft's version then draws any tooltip queued during render, so
        // no deferred tooltip ever appears with this stub.
        render(graphics, mouseX, mouseY, partialTick);
    }

    // A dimmed backdrop over the world, or an opaque one with no world loaded.
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Minecraft draws the title panorama or a transparent world overlay, then blur and the
        // menu background, whereas this stub fills one flat rectangle.
        graphics.fill(0, 0, width, height, minecraft != null && minecraft.level != null ? 0xC0101010 : 0xFF101010);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // At this point Minecraft also moves focus on Tab and the arrow keys. The stub has no such
        // navigation and only forwards the key to the focused child.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        children.add(widget);
        narratables.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        narratables.clear();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            // Unlike Minecraft, this stub sets no initial focus after the first init.
            init();
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused((GuiEventListener) null);
        init();
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void init() {
    }

    public void tick() {
    }

    public void added() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        Item.TooltipContext context = minecraft.level == null
                ? Item.TooltipContext.EMPTY : Item.TooltipContext.of(minecraft.level.registryAccess());
        return stack.getTooltipLines(context, minecraft.player,
                minecraft.options.advancedItemTooltips ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL);
    }

    public static boolean hasShiftDown() {
        return isDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean hasAltDown() {
        return isDown(GLFW.GLFW_KEY_LEFT_ALT) || isDown(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private static boolean isDown(int key) {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), key);
    }
}
