/*
 * Lets the player pick a kyber crystal colour from a bar of eight swatches by click, drag or keys,
 * while showing a recoloured copy of the held crystal. The selected bar index maps to colour id
 * index+1, and every change calls refreshPreview to write that id into the copy. Confirming sends
 * the id as a force action through ClientForceNetworkBridge and closes the screen. Bar geometry is
 * recomputed from the screen size both when drawing and when hit-testing the mouse.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;

public final class KyberColorScreen extends Screen {
    /**
     * Swatch order fixes the colour ids: entry i is id i+1, and its value also colours the name of
     * the selected colour.
     */
    private static final int[] COLORS = {
        0xFF318CFF,
        0xFF45E9FF,
        0xFF4FE36F,
        0xFFA35CFF,
        0xFFFFE052,
        0xFFFF922E,
        0xFFFF4FD8,
        0xFF4B50D8
    };
    private static final int PANEL_WIDTH = 224;
    private static final int PANEL_HEIGHT = 144;
    /**
     * 8 swatches × 22 gives 176 pixels, so SEGMENT_WIDTH divides back to exactly 22 per swatch.
     */
    private static final int BAR_WIDTH = COLORS.length * 22;
    private static final int BAR_HEIGHT = 10;
    private static final int SEGMENT_WIDTH = BAR_WIDTH / COLORS.length;

    private int selectedIndex;
    /**
     * Set by a left click on the bar and cleared on release. While it is set, dragging keeps
     * selecting even outside the bar.
     */
    private boolean draggingBar;
    private ItemStack previewCrystal = ItemStack.EMPTY;

    public KyberColorScreen() {
        super(Component.translatable("screen.ssw.kyber_colors"));
    }

    @Override
    protected void init() {
        // The preview is a one-item copy, so recolouring it never changes the player's real stack.
        previewCrystal = heldCrystalCopy();
        int currentColor = previewCrystal.isEmpty() ? 1 : KyberCrystalData.color(previewCrystal);
        // With no crystal the id reads as 1. An id outside 1 to 8 also starts at the first swatch.
        selectedIndex = currentColor >= 1 && currentColor <= COLORS.length ? currentColor - 1 : 0;
        refreshPreview();

        int centerX = width / 2;
        int top = panelTop();
        // The button spans top+110 to top+132, inside the 144-pixel panel.
        addRenderableWidget(new HolocronButton(
            centerX - 58,
            top + 110,
            116,
            22,
            Component.translatable("screen.ssw.kyber_colors.confirm"),
            this::confirmSelection
        ));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int centerX = width / 2;
        int top = panelTop();
        int accent = HolocronUi.accent(ClientForceState.get().karma());

        HolocronUi.crispBackdrop(graphics, width, height, accent);
        HolocronUi.panel(graphics, centerX - PANEL_WIDTH / 2, top, PANEL_WIDTH, PANEL_HEIGHT, accent);
        graphics.drawCenteredString(font, title, centerX, top + 11, HolocronUi.scale(accent, 1.35F));
        graphics.drawCenteredString(font, Component.translatable("screen.ssw.kyber_colors.subtitle"), centerX, top + 24, 0xFFB8C5D8);

        renderCrystalPreview(graphics, centerX, top + 53);
        graphics.drawCenteredString(
            font,
            Component.translatable(KyberCrystalData.translationKey(selectedColor())),
            centerX,
            top + 72,
            COLORS[selectedIndex]
        );

        int barLeft = centerX - BAR_WIDTH / 2;
        // This must stay equal to barY(), which is top + 144 - 56 = top + 88, or clicks would land
        // off the drawn swatches.
        int barTop = top + 88;
        renderColorBar(graphics, mouseX, mouseY, barLeft, barTop, accent);
        HolocronUi.renderWidgets(this, graphics, mouseX, mouseY, partialTick);
    }

    private void renderCrystalPreview(GuiGraphics graphics, int centerX, int centerY) {
        // Without a crystal in hand only the preview is skipped; the bar and the confirm button
        // still work.
        if (previewCrystal.isEmpty()) {
            return;
        }

        int color = COLORS[selectedIndex];
        float pulse = HolocronUi.pulse();
        HolocronUi.diamond(graphics, centerX, centerY, 17, HolocronUi.alpha(color, Math.round(36.0F * pulse)), Math.round(16.0F * pulse));
        HolocronUi.diamond(graphics, centerX, centerY, 12, HolocronUi.alpha(color, 80), 12);

        var pose = graphics.pose();
        pose.pushPose();
        // A depth of 120 lifts the item above the diamonds. After scaling by 2.15, the -8 offset
        // centres the 16-pixel item icon on the point.
        pose.translate(centerX, centerY, 120.0F);
        pose.scale(2.15F, 2.15F, 1.0F);
        graphics.renderItem(previewCrystal, -8, -8);
        pose.popPose();
    }

    private void renderColorBar(GuiGraphics graphics, int mouseX, int mouseY, int barX, int barY, int accent) {
        HolocronUi.frame(graphics, barX - 3, barY - 3, BAR_WIDTH + 6, BAR_HEIGHT + 6, HolocronUi.alpha(accent, 135));
        for (int index = 0; index < COLORS.length; index++) {
            int segmentX = barX + index * SEGMENT_WIDTH;
            int color = COLORS[index];
            graphics.fill(segmentX, barY, segmentX + SEGMENT_WIDTH, barY + BAR_HEIGHT, color);
            // The top two rows of each swatch are brightened, and every swatch after the first
            // gets a dark one-pixel divider on its left edge.
            graphics.fill(segmentX, barY, segmentX + SEGMENT_WIDTH, barY + 2, HolocronUi.scale(color, 1.25F));
            if (index > 0) {
                graphics.fill(segmentX, barY, segmentX + 1, barY + BAR_HEIGHT, 0xB2080B13);
            }
        }

        int selectedX = barX + selectedIndex * SEGMENT_WIDTH;
        HolocronUi.frame(graphics, selectedX - 2, barY - 3, SEGMENT_WIDTH + 4, BAR_HEIGHT + 6, 0xFFFFFFFF);
        graphics.fill(selectedX + 3, barY + BAR_HEIGHT + 3, selectedX + SEGMENT_WIDTH - 3, barY + BAR_HEIGHT + 5, COLORS[selectedIndex]);

        // A thin white marker above the hovered swatch shows which colour a click would pick.
        if (insideBar(mouseX, mouseY)) {
            int hovered = indexAt(mouseX);
            int hoveredX = barX + hovered * SEGMENT_WIDTH;
            graphics.fill(hoveredX + 2, barY - 2, hoveredX + SEGMENT_WIDTH - 2, barY - 1, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the bar is taken here. Other clicks go to the widgets, such as
        // the confirm button.
        if (button == 0 && insideBar(mouseX, mouseY)) {
            draggingBar = true;
            selectAt(mouseX);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingBar && button == 0) {
            selectAt(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingBar) {
            draggingBar = false;
            // Releasing selects the swatch under the final pointer position.
            selectAt(mouseX);
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Left arrow or A
        if (keyCode == 263 || keyCode == 65) {
            // Moves are clamped rather than wrapped, so left at the first swatch stays there.
            setSelectedIndex(selectedIndex - 1);
            return true;
        }
        // Right arrow or D
        if (keyCode == 262 || keyCode == 68) {
            setSelectedIndex(selectedIndex + 1);
            return true;
        }
        // Enter or keypad enter
        if (keyCode == 257 || keyCode == 335) {
            confirmSelection();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void selectAt(double mouseX) {
        setSelectedIndex(indexAt(mouseX));
    }

    private void setSelectedIndex(int index) {
        // Returning early when nothing changed means the preview is rewritten only on a real
        // change.
        int next = Math.max(0, Math.min(COLORS.length - 1, index));
        if (selectedIndex == next) {
            return;
        }
        selectedIndex = next;
        refreshPreview();
    }

    private int indexAt(double mouseX) {
        int barX = barX();
        // Example: a screen width of 400 gives barX 112, and mouseX 160 gives 48 / 22 = 2, the
        // third swatch. Positions left of the bar give a negative or zero result clamped to 0, and
        // positions past the end are clamped to 7.
        int relative = (int) Math.floor(mouseX - barX);
        return Math.max(0, Math.min(COLORS.length - 1, relative / SEGMENT_WIDTH));
    }

    private boolean insideBar(double mouseX, double mouseY) {
        // The hit area reaches 4 pixels above and 6 below the 10-pixel bar.
        return mouseX >= barX()
            && mouseX < barX() + BAR_WIDTH
            && mouseY >= barY() - 4
            && mouseY < barY() + BAR_HEIGHT + 6;
    }

    private void refreshPreview() {
        if (!previewCrystal.isEmpty()) {
            // With no crystal there is no preview to recolour, so only the index changes.
            KyberCrystalData.setColor(previewCrystal, selectedColor());
        }
    }

    private void confirmSelection() {
        // This sends only the chosen id; the screen itself never modifies the held item.
        ClientForceNetworkBridge.send(ForceAction.kyberColorAction(selectedColor()));
        onClose();
    }

    private ItemStack heldCrystalCopy() {
        if (minecraft == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        ItemStack mainHand = minecraft.player.getMainHandItem();
        if (mainHand.getItem() instanceof KyberCrystalItem) {
            // The main hand is checked first, so an off-hand crystal is used only when the main
            // hand holds none.
            return mainHand.copyWithCount(1);
        }
        ItemStack offHand = minecraft.player.getOffhandItem();
        if (offHand.getItem() instanceof KyberCrystalItem) {
            return offHand.copyWithCount(1);
        }
        return ItemStack.EMPTY;
    }

    // Crystal colour ids start at 1
    private int selectedColor() {
        return 1 + selectedIndex;
    }

    private int panelTop() {
        return height / 2 - PANEL_HEIGHT / 2;
    }

    private int barX() {
        return width / 2 - BAR_WIDTH / 2;
    }

    private int barY() {
        return panelTop() + PANEL_HEIGHT - 56;
    }
}
