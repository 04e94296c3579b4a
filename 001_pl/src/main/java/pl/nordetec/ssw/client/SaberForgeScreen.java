/*
 * Draws the lightsaber workbench screen: a panel with eight component slots in two rows of four, a
 * saber input slot, a result slot, a workbench mat showing a 3D preview of the menu's preview
 * stack, and a column of sound-profile buttons. Every colour comes from an accent derived from the
 * client's karma. In rebuild mode the menu's component stacks are overlaid as ghost items, or as
 * red crosses where a part is missing, and the result slot is hidden. The sound-button rectangle
 * (x+176, y+92+i*13, 68 by 11) is repeated in the drawing, tooltip and click code, so all copies
 * must change together.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.menu.SaberForgeMenu;

public final class SaberForgeScreen extends AbstractContainerScreen<SaberForgeMenu> {
    public SaberForgeScreen(SaberForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The base class centres the panel from this 256 by 166 size into leftPos/topPos, and
        // every offset below is measured from that corner.
        this.imageWidth = 256;
        this.imageHeight = 166;
        this.inventoryLabelY = 75;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Ghosts are drawn after super.render so they cover the real slot contents, and before the
        // tooltips so tooltips stay on top.
        renderComponentGhosts(graphics);
        renderTooltip(graphics, mouseX, mouseY);
        // Each of these tooltip helpers returns after its first hit, so at most one custom tooltip
        // is drawn per helper. A slot's own tooltip is left out where the item's is drawn.
        if (!menu.getCarried().isEmpty() || hoveredSlot == null || !hoveredSlot.hasItem()) {
            renderWorkbenchSlotTooltip(graphics, mouseX, mouseY);
        }
        // The sound buttons sit at x+176 and below y+92, clear of every workbench slot rectangle,
        // so these two custom tooltips never compete for the same mouse position.
        renderSoundProfileTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        // Karma is turned into one accent colour, and the frames, slots and labels below all
        // derive from it by alpha or scale.
        int accent = HolocronUi.accent(ClientForceState.get().karma());
        HolocronUi.panel(graphics, x, y, imageWidth, imageHeight, accent);

        // Component inputs and build list.
        HolocronUi.frame(graphics, x + 5, y + 27, 77, 51, HolocronUi.alpha(accent, 0x5F));
        // The fill sits one pixel inside the 77 by 51 frame, so x+5..x+82 becomes x+6..x+81.
        graphics.fill(x + 6, y + 28, x + 81, y + 77, HolocronUi.alpha(accent, 0x0A));
        for (int i = 0; i < 4; i++) {
            // Alphas ramp in opposite directions: the top row gets 0x7D, 0x96, 0xAF, 0xC8 and the
            // bottom row 0xE1, 0xCD, 0xB9, 0xA5.
            drawSlot(graphics, x + 8 + i * 18, y + 35, HolocronUi.alpha(accent, 0x7D + i * 0x19));
            drawSlot(graphics, x + 8 + i * 18, y + 58, HolocronUi.alpha(accent, 0xE1 - i * 0x14));
        }

        drawSlot(graphics, x + 86, y + 47, HolocronUi.alpha(accent, 0xCD));
        // The result slot is hidden in rebuild mode; renderWorkbenchSlotTooltip applies the same
        // condition so no tooltip shows over the empty spot.
        if (!menu.isRebuilding()) drawSlot(graphics, x + 230, y + 47, accent);
        graphics.fill(x + 80, y + 57, x + 84, y + 59, HolocronUi.alpha(accent, 0x7D));
        graphics.fill(x + 104, y + 57, x + 109, y + 59, HolocronUi.alpha(accent, 0x7D));

        // Workbench and live hilt preview in one contiguous panel.
        drawWorkbenchMat(graphics, x + 108, y + 30, 140, 46);
        // The mat spans x+108..x+248 and y+30..y+76, so its centre is (x+178, y+53), which is
        // where the preview is anchored.
        renderLightsaberPreview(graphics, menu.createPreviewStack(), x + 178, y + 53);

        graphics.fill(x + 8, y + 84, x + 152, y + 85, HolocronUi.alpha(accent, 0x50));
        HolocronUi.frame(graphics, x + 7, y + 87, 162, 72, HolocronUi.alpha(accent, 0x2D));
        drawSoundProfilePanel(graphics, x, y, accent);
    }

    /**
     * The x/y passed in is the 16 by 16 item corner, so the 20 by 20 button reaches 2 pixels
     * beyond it on each side and the diamond is centred at +8.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        HolocronUi.button(graphics, x - 2, y - 2, 20, 20, color, false, true);
        HolocronUi.diamond(graphics, x + 8, y + 8, 6, HolocronUi.alpha(color, 0x37), 5);
    }

    private static void drawWorkbenchMat(GuiGraphics graphics, int x, int y, int width, int height) {
        int amber = 0xFFF3B51B;
        int lightAmber = 0xFFFFD44A;
        int rubber = 0xFF17191D;
        int rubberRib = 0xFF292D33;
        int rubberDark = 0xFF0B0C0F;

        // Bevel a rounded 8-bit amber preview mat.
        graphics.fill(x + 3, y, x + width - 3, y + height, amber);
        // Two overlapping amber rectangles, one inset horizontally and one vertically, leave
        // 3-pixel notched corners that look rounded.
        graphics.fill(x, y + 3, x + width, y + height - 3, amber);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, lightAmber);
        graphics.fill(x + 6, y + 6, x + width - 6, y + height - 6, rubberDark);
        graphics.fill(x + 8, y + 8, x + width - 8, y + height - 8, rubber);
        // With the preview height of 46, ribs start at y+11 and step by 5 while below y+38, giving
        // six 2-pixel ribs at 11, 16, 21, 26, 31 and 36.
        for (int line = y + 11; line < y + height - 8; line += 5) {
            graphics.fill(x + 10, line, x + width - 10, line + 2, rubberRib);
        }
        for (int notch = 0; notch < 3; notch++) {
            // For a width of 140 the three notches start at 57, 67 and 77 and are each 5 wide,
            // which roughly centres them on the mat's top and bottom edges.
            int centerOffset = width / 2 - 13 + notch * 10;
            graphics.fill(x + centerOffset, y + 2, x + centerOffset + 5, y + 4,
                    rubberDark);
            graphics.fill(x + centerOffset, y + height - 4,
                    x + centerOffset + 5, y + height - 2, rubberDark);
        }
    }

    /**
     * Coordinates here are relative to the panel corner, because the base class translates the
     * pose by leftPos/topPos before calling this method.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        int accent = HolocronUi.accent(ClientForceState.get().karma());
        graphics.drawString(font, this.title, titleLabelX, titleLabelY,
                HolocronUi.scale(accent, 1.35f), false);
        graphics.drawString(font, Component.translatable("container.ssw.saber_workbench.hint"), 8, 18,
                0xFFA6B4C8, false);
        graphics.drawString(font, Component.literal("◇ ").append(this.playerInventoryTitle), inventoryLabelX, inventoryLabelY,
                HolocronUi.alpha(accent, 0xCD), false);

        graphics.drawCenteredString(font, Component.translatable(menu.isRebuilding()
                ? "container.ssw.saber_workbench.mode_live_edit"
                : "container.ssw.saber_workbench.mode_build"),
                178, 68, menu.isRebuilding() ? 0xFFFFD44A : 0xFFA6B4C8);
        graphics.drawCenteredString(font, Component.translatable("container.ssw.saber_workbench.sounds"), 210, 84,
                HolocronUi.scale(accent, 1.15f));
        for (int i = 0; i < LightsaberData.SOUND_PROFILE_COUNT; i++) {
            boolean unlocked = menu.isSoundProfileUnlocked(i);
            int labelColor = unlocked
                    ? (i == menu.selectedSoundProfile() ? 0xFFFFD44A : 0xFFA6B4C8)
                    : 0xFF59606B;
            // 210 is the sound panel's centre (172 + 76 / 2), and the 13-pixel step matches the
            // button pitch in drawSoundProfilePanel.
            graphics.drawCenteredString(font, Component.translatable("sound_profile.ssw." + i), 210, 96 + i * 13, labelColor);
        }
    }

    private void drawSoundProfilePanel(GuiGraphics graphics, int x, int y, int accent) {
        HolocronUi.frame(graphics, x + 172, y + 81, 76, 78, HolocronUi.alpha(accent, 0x46));
        graphics.fill(x + 173, y + 82, x + 247, y + 158, 0xB20B0E16);
        for (int i = 0; i < LightsaberData.SOUND_PROFILE_COUNT; i++) {
            boolean unlocked = menu.isSoundProfileUnlocked(i);
            boolean selected = i == menu.selectedSoundProfile();
            // The button colours follow the same scheme as the labels: yellow when selected,
            // accent when unlocked, flat grey when locked.
            int buttonColor = unlocked ? (selected ? 0xFFFFD44A : HolocronUi.alpha(accent, 0x96)) : 0xFF454B55;
            int buttonTop = y + 92 + i * 13;
            HolocronUi.button(graphics, x + 176, buttonTop, 68, 11, buttonColor, selected, unlocked);
            if (!unlocked) {
                // Locked buttons get a small grey mark near their right edge.
                graphics.fill(x + 238, buttonTop + 3, x + 241, buttonTop + 8, 0xFF737B88);
            }
        }
    }

    /**
     * Unlike renderLabels, this runs without the panel translation, so leftPos/topPos are added by
     * hand. Index i maps to column i % 4 and row i < 4 ? top : bottom; for example, i = 5 lands at
     * (leftPos+26, topPos+58).
     */
    private void renderComponentGhosts(GuiGraphics graphics) {
        if (!menu.isRebuilding()) return;
        for (int i = 0; i < 8; i++) {
            ItemStack component = menu.componentStack(i);
            int slotX = leftPos + 8 + (i % 4) * 18;
            int slotY = topPos + (i < 4 ? 35 : 58);
            if (component.isEmpty()) {
                if (menu.isMissingPart(i)) {
                    // Two diagonals over pixels 3..12 of the 16 by 16 slot form a red X.
                    for (int line = 3; line <= 12; line++) {
                        graphics.fill(slotX + line, slotY + line, slotX + line + 1, slotY + line + 1, 0xFFFF3548);
                        graphics.fill(slotX + 15 - line, slotY + line, slotX + 16 - line, slotY + line + 1, 0xFFFF3548);
                    }
                }
                continue;
            }
            graphics.renderItem(component, slotX, slotY);
            // Components the menu reports as not replaceable get a small grey mark in the slot's
            // bottom-right corner.
            if (!menu.isReplaceableComponent(i)) {
                graphics.fill(slotX + 12, slotY + 12, slotX + 16, slotY + 16, 0xCC5A6475);
                graphics.fill(slotX + 13, slotY + 10, slotX + 15, slotY + 13, 0xCC5A6475);
            }
        }
    }

    private void renderWorkbenchSlotTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Tooltips for the eight component slots, the saber slot and the result slot.
        for (int i = 0; i < 8; i++) {
            int slotX = leftPos + 8 + (i % 4) * 18;
            int slotY = topPos + (i < 4 ? 35 : 58);
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.translatable(slotTitleKey(i)).withStyle(ChatFormatting.AQUA));
                tooltip.add(Component.translatable(slotDescriptionKey(i)).withStyle(ChatFormatting.GRAY));
                if (menu.isMissingPart(i)) {
                    tooltip.add(Component.translatable("container.ssw.saber_workbench.missing_part")
                            .withStyle(ChatFormatting.RED));
                }
                // In rebuild mode the current part comes from the menu's component view; otherwise
                // it is the item in menu slot i.
                ItemStack current = menu.isRebuilding() ? menu.componentStack(i) : menu.getSlot(i).getItem();
                if (!current.isEmpty()) {
                    tooltip.add(Component.translatable("container.ssw.saber_workbench.slot.current",
                            current.getHoverName()).withStyle(ChatFormatting.YELLOW));
                }
                graphics.renderTooltip(font, tooltip, Optional.empty(), mouseX, mouseY);
                return;
            }
        }
        if (isInside(mouseX, mouseY, leftPos + 86, topPos + 47, 16, 16)) {
            List<Component> tooltip = List.of(
                    Component.translatable("container.ssw.saber_workbench.slot.saber").withStyle(ChatFormatting.AQUA),
                    Component.translatable("container.ssw.saber_workbench.slot.saber.description").withStyle(ChatFormatting.GRAY));
            graphics.renderTooltip(font, tooltip, Optional.empty(), mouseX, mouseY);
            return;
        }
        // The result tooltip is skipped in rebuild mode, matching renderBg, which does not draw
        // that slot then.
        if (!menu.isRebuilding() && isInside(mouseX, mouseY, leftPos + 230, topPos + 47, 16, 16)) {
            List<Component> tooltip = List.of(
                    Component.translatable("container.ssw.saber_workbench.slot.result").withStyle(ChatFormatting.AQUA),
                    Component.translatable("container.ssw.saber_workbench.slot.result.description").withStyle(ChatFormatting.GRAY));
            graphics.renderTooltip(font, tooltip, Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * Indices follow the slot layout: the top row is emitter, switch, grip and pommel, and the
     * bottom row is lens, power_cell, conductor and kyber. Index 7, and any index outside 0..6,
     * falls through to kyber.
     */
    private static String slotTitleKey(int index) {
        String name = switch (index) {
            case 0 -> "emitter";
            case 1 -> "switch";
            case 2 -> "grip";
            case 3 -> "pommel";
            case 4 -> "lens";
            case 5 -> "power_cell";
            case 6 -> "conductor";
            default -> "kyber";
        };
        return "container.ssw.saber_workbench.slot." + name;
    }

    private static String slotDescriptionKey(int index) {
        return slotTitleKey(index) + ".description";
    }

    /**
     * Bounds are half-open, so a width of 16 covers x through x+15.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Unlocked profiles show their own name inside the tooltip text, while locked ones all share
     * the same locked message.
     */
    private void renderSoundProfileTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int i = 0; i < LightsaberData.SOUND_PROFILE_COUNT; i++) {
            int buttonX = leftPos + 176;
            int buttonY = topPos + 92 + i * 13;
            if (mouseX < buttonX || mouseX >= buttonX + 68 || mouseY < buttonY || mouseY >= buttonY + 11) continue;

            Component tooltip = menu.isSoundProfileUnlocked(i)
                    ? Component.translatable("container.ssw.saber_workbench.sound_tooltip",
                            Component.translatable("sound_profile.ssw." + i))
                    : Component.translatable("container.ssw.saber_workbench.dark_sound_locked");
            graphics.renderTooltip(font, tooltip, mouseX, mouseY);
            return;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. A left click on any sound button, even a locked
        // one, returns true so it never reaches the slot handling in super.
        if (button == 0) {
            for (int i = 0; i < LightsaberData.SOUND_PROFILE_COUNT; i++) {
                int buttonX = leftPos + 176;
                int buttonY = topPos + 92 + i * 13;
                if (mouseX < buttonX || mouseX >= buttonX + 68 || mouseY < buttonY || mouseY >= buttonY + 11) continue;

                if (menu.isSoundProfileUnlocked(i)) {
                    // Button ids are SOUND_BUTTON_BASE + i, so profile 0 sends 40 and profile 4 sends 44.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, SaberForgeMenu.SOUND_BUTTON_BASE + i);
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }


    /**
     * The scale is 43 with y negated, because the GUI's y axis grows downwards while item models
     * use y up. The 90 degree Z turn lays the hilt horizontally, and the 8 degree X tilt shows a
     * little of its side. Translating z to 180 keeps the model in front of the panel.
     */
    private void renderLightsaberPreview(GuiGraphics graphics, ItemStack stack, int centerX, int centerY) {
        if (stack.isEmpty()) return;

        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(centerX, centerY, 180.0f);
        pose.scale(43.0f, -43.0f, 43.0f);
        pose.mulPose(Axis.ZP.rotationDegrees(90.0f));
        pose.mulPose(Axis.XP.rotationDegrees(8.0f));
        // FULL_BRIGHT is full block and sky light, so the preview never depends on the world
        // lighting.
        minecraft.getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, pose, graphics.bufferSource(), minecraft.level, 0);
        // Flushing draws the buffered item immediately, before popPose and before later drawing
        // such as tooltips in the same frame.
        graphics.flush();
        pose.popPose();
    }
}
