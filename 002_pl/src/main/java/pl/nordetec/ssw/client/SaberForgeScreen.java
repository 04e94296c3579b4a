/*
 * Draws and drives the client view of the saber forge menu, with a 4x2 grid of component slots, an
 * input slot, an output slot that is hidden while rebuilding, a workbench mat with a 3D preview of
 * the assembled saber, and a list of sound profile buttons. The colours come from the client's
 * karma through HolocronUi.accent. render layers the vanilla screen first, then component ghosts
 * over it, then the tooltips. The sound buttons share one hit box in three methods (drawing,
 * tooltip and click), and a left click on an unlocked one is sent to the server as a menu button
 * id.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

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
    /**
     * The panel is 256x166; the player inventory label is moved down to y 75, under the separator
     * and outside the component frame.
     */
    public SaberForgeScreen(SaberForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 256;
        this.imageHeight = 166;
        this.inventoryLabelY = 75;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws renderBg, the slots and renderLabels, so the ghosts drawn next sit on
        // top of the panel, and the tooltips are drawn last so that nothing covers them.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderComponentGhosts(graphics);
        renderTooltip(graphics, mouseX, mouseY);
        renderComponentTooltip(graphics, mouseX, mouseY);
        renderSoundProfileTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = leftPos;
        int top = topPos;
        int accent = HolocronUi.accent(ClientForceState.get().karma());

        HolocronUi.panel(graphics, left, top, imageWidth, imageHeight, accent);
        HolocronUi.frame(graphics, left + 5, top + 27, 77, 51, HolocronUi.alpha(accent, 95));
        graphics.fill(left + 6, top + 28, left + 81, top + 77, HolocronUi.alpha(accent, 10));
        // Draws both component rows; the top row's alpha rises 125, 150, 175, 200 from left to
        // right, and the bottom row's falls 225, 205, 185, 165.
        for (int i = 0; i < 4; i++) {
            int alpha = 125 + i * 25;
            drawSlot(graphics, left + 8 + i * 18, top + 35, HolocronUi.alpha(accent, alpha));
            drawSlot(graphics, left + 8 + i * 18, top + 58, HolocronUi.alpha(accent, 225 - i * 20));
        }
        drawSlot(graphics, left + 86, top + 47, HolocronUi.alpha(accent, 205));
        // The slot at x 230 is drawn only in build mode; while rebuilding it is left empty.
        if (!menu.isRebuilding()) {
            drawSlot(graphics, left + 230, top + 47, accent);
        }
        int connector = HolocronUi.alpha(accent, 125);
        graphics.fill(left + 80, top + 57, left + 84, top + 59, connector);
        graphics.fill(left + 104, top + 57, left + 109, top + 59, connector);
        drawWorkbenchMat(graphics, left + 108, top + 30, 140, 46);
        // The mat spans x 108..248 and y 30..76, so its centre is 108 + 140/2 = 178 and 30 + 46/2
        // = 53, which is where the preview is centred.
        renderLightsaberPreview(graphics, menu.createPreviewStack(), left + 178, top + 53);
        graphics.fill(left + 8, top + 84, left + 152, top + 85, HolocronUi.alpha(accent, 80));
        HolocronUi.frame(graphics, left + 7, top + 87, 162, 72, HolocronUi.alpha(accent, 45));
        drawSoundProfilePanel(graphics, left, top, accent);
    }

    private static void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        // The frame starts 2 px outside the 16x16 item area, giving a 20x20 box, and the diamond
        // is centred on the item at (x+8, y+8).
        HolocronUi.button(graphics, x - 2, y - 2, 20, 20, color, false, true);
        HolocronUi.diamond(graphics, x + 8, y + 8, 6, HolocronUi.alpha(color, 55), 5);
    }

    private static void drawWorkbenchMat(GuiGraphics graphics, int x, int y, int width, int height) {
        int brass = 0xFFF3B51B;
        int highlight = 0xFFFFD44A;
        int rubber = 0xFF17191D;
        int rubberRib = 0xFF292D33;
        int shadow = 0xFF0B0C0F;
        // These two overlapping brass rectangles each cut 3 px from a different pair of edges, so
        // the four corners stay uncovered and the mat looks chamfered.
        graphics.fill(x + 3, y, x + width - 3, y + height, brass);
        graphics.fill(x, y + 3, x + width, y + height - 3, brass);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, highlight);
        graphics.fill(x + 6, y + 6, x + width - 6, y + height - 6, shadow);
        graphics.fill(x + 8, y + 8, x + width - 8, y + height - 8, rubber);
        // Ribs are 2 px tall and 5 px apart; with height 46 they start at y+11, 16, 21, 26, 31 and
        // 36, and stop before y+38.
        for (int line = y + 11; line < y + height - 8; line += 5) {
            graphics.fill(x + 10, line, x + width - 10, line + 2, rubberRib);
        }
        for (int notch = 0; notch < 3; notch++) {
            // The three 5 px notches start at x+width/2-13 plus 0, 10 and 20; at width 140 that is
            // x+57, x+67 and x+77, roughly centred on the mat.
            int notchX = x + width / 2 - 13 + notch * 10;
            graphics.fill(notchX, y + 2, notchX + 5, y + 4, shadow);
            graphics.fill(notchX, y + height - 4, notchX + 5, y + height - 2, shadow);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        int accent = HolocronUi.accent(ClientForceState.get().karma());
        graphics.drawString(font, title, titleLabelX, titleLabelY, HolocronUi.scale(accent, 1.35f), false);
        graphics.drawString(font, Component.translatable("container.ssw.saber_workbench.hint"), 8, 18, 0xFFA6B4C8, false);
        graphics.drawString(font, Component.literal("◇ ").append(playerInventoryTitle), inventoryLabelX, inventoryLabelY, HolocronUi.alpha(accent, 205), false);
        graphics.drawCenteredString(font, Component.translatable(menu.isRebuilding()
                        ? "container.ssw.saber_workbench.mode_live_edit" : "container.ssw.saber_workbench.mode_build"),
                178, 68, menu.isRebuilding() ? 0xFFFFD44A : 0xFFA6B4C8);
        graphics.drawCenteredString(font, Component.translatable("container.ssw.saber_workbench.sounds"), 210, 84, HolocronUi.scale(accent, 1.15f));
        for (int profile = 0; profile < LightsaberData.SOUND_PROFILE_COUNT; profile++) {
            boolean unlocked = menu.isSoundProfileUnlocked(profile);
            // Locked profiles are grey whether or not they are selected; an unlocked profile is
            // gold when selected and pale otherwise.
            int color = unlocked ? profile == menu.selectedSoundProfile() ? 0xFFFFD44A : 0xFFA6B4C8 : 0xFF59606B;
            graphics.drawCenteredString(font, Component.translatable("sound_profile.ssw." + profile), 210, 96 + profile * 13, color);
        }
    }

    private void drawSoundProfilePanel(GuiGraphics graphics, int left, int top, int accent) {
        HolocronUi.frame(graphics, left + 172, top + 81, 76, 78, HolocronUi.alpha(accent, 70));
        graphics.fill(left + 173, top + 82, left + 247, top + 158, 0xB20B0E16);
        for (int profile = 0; profile < LightsaberData.SOUND_PROFILE_COUNT; profile++) {
            boolean unlocked = menu.isSoundProfileUnlocked(profile);
            boolean selected = profile == menu.selectedSoundProfile();
            // The button colour follows the same priority as the label colour in renderLabels:
            // locked comes first, then selected, then the accent.
            int color = !unlocked ? 0xFF454B55 : selected ? 0xFFFFD44A : HolocronUi.alpha(accent, 150);
            HolocronUi.button(graphics, left + 176, top + 92 + profile * 13, 68, 11, color, selected, unlocked);
            if (!unlocked) {
                // A locked profile also gets a small grey bar near the right end of its button.
                graphics.fill(left + 238, top + 95 + profile * 13, left + 241, top + 100 + profile * 13, 0xFF737B88);
            }
        }
    }

    private void renderComponentGhosts(GuiGraphics graphics) {
        if (!menu.isRebuilding()) {
            return;
        }
        // Slot indexes 0-3 are the top row and 4-7 the bottom row, using the same x 8 + column*18
        // and y 35/58 positions as renderBg.
        for (int slot = 0; slot < 8; slot++) {
            ItemStack component = menu.componentStack(slot);
            if (component.isEmpty()) {
                continue;
            }
            int slotX = leftPos + 8 + (slot % 4) * 18;
            int slotY = topPos + (slot < 4 ? 35 : 58);
            graphics.renderItem(component, slotX, slotY);
            // Parts that cannot be replaced get a small grey mark drawn over their bottom-right
            // corner.
            if (!menu.isReplaceableComponent(slot)) {
                graphics.fill(slotX + 12, slotY + 12, slotX + 16, slotY + 16, 0xCC5A6475);
                graphics.fill(slotX + 13, slotY + 10, slotX + 15, slotY + 13, 0xCC5A6475);
            }
        }
    }

    private void renderComponentTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!menu.isRebuilding()) {
            return;
        }
        for (int slot = 0; slot < 8; slot++) {
            int slotX = leftPos + 8 + (slot % 4) * 18;
            int slotY = topPos + (slot < 4 ? 35 : 58);
            // The hit box is the 16x16 item area, not the 20x20 frame from drawSlot. Only the
            // first hit gets a tooltip, and an empty part has none, as it has no ghost.
            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16
                    && !menu.componentStack(slot).isEmpty()) {
                graphics.renderTooltip(font, menu.componentStack(slot), mouseX, mouseY);
                return;
            }
        }
    }

    private void renderSoundProfileTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int profile = 0; profile < LightsaberData.SOUND_PROFILE_COUNT; profile++) {
            int buttonX = leftPos + 176;
            int buttonY = topPos + 92 + profile * 13;
            // The same 68x11 button boxes as drawSoundProfilePanel; the first box that contains
            // the cursor gets the tooltip.
            if (mouseX < buttonX || mouseX >= buttonX + 68 || mouseY < buttonY || mouseY >= buttonY + 11) {
                continue;
            }
            Component tooltip = menu.isSoundProfileUnlocked(profile)
                    ? Component.translatable("container.ssw.saber_workbench.sound_tooltip",
                    Component.translatable("sound_profile.ssw." + profile))
                    : Component.translatable("container.ssw.saber_workbench.dark_sound_locked");
            graphics.renderTooltip(font, tooltip, mouseX, mouseY);
            return;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons, and clicks outside the sound
        // buttons, go to the vanilla slot handling.
        if (button == 0) {
            for (int profile = 0; profile < LightsaberData.SOUND_PROFILE_COUNT; profile++) {
                int buttonX = leftPos + 176;
                int buttonY = topPos + 92 + profile * 13;
                if (mouseX >= buttonX && mouseX < buttonX + 68 && mouseY >= buttonY && mouseY < buttonY + 11) {
                    if (menu.isSoundProfileUnlocked(profile)) {
                        // Menu button ids 40 and up select a sound profile
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, SaberForgeMenu.SOUND_BUTTON_BASE + profile);
                    }
                    // A click on a locked profile is consumed without sending anything, so it
                    // never reaches the slots underneath.
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void renderLightsaberPreview(GuiGraphics graphics, ItemStack stack, int centerX, int centerY) {
        if (stack.isEmpty()) {
            return;
        }
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // The z offset of 180 lifts the model in front of the flat panel fills.
        pose.translate(centerX, centerY, 180.0F);
        // The item model is Y-up while the screen is Y-down, so Y is negated; the model is then
        // turned a quarter turn about Z and tilted 8 degrees about X.
        pose.scale(43.0F, -43.0F, 43.0F);
        pose.mulPose(Axis.ZP.rotationDegrees(90.0F));
        pose.mulPose(Axis.XP.rotationDegrees(8.0F));
        minecraft.getItemRenderer().renderStatic(
                stack,
                ItemDisplayContext.FIXED,
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                pose,
                graphics.bufferSource(),
                minecraft.level,
                0
        );
        // The item geometry is flushed before the pose is popped, so it is drawn now, under the
        // labels and slot items that are drawn later.
        graphics.flush();
        pose.popPose();
    }
}
