/*
 * Shows a screen with eight buttons in two columns and four rows, one per kyber colour id 1..8.
 * Clicking a button sends that id's ForceAction through ClientForceNetworkBridge and closes the
 * screen. render draws the backdrop and panel, a diamond swatch beside each button, then the
 * widgets on top. The game keeps running while it is open.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.item.KyberCrystalData;

public final class KyberColorScreen extends Screen {
    /**
     * Entry i is the swatch for colour id i + 1; render rebuilds the same grid by index, so order
     * here must match the ids used in init.
     */
    private static final int[] COLORS = {
            0xFF318CFF, 0xFF45E9FF, 0xFF4FE36F, 0xFFA35CFF,
            0xFFFFE052, 0xFFFF922E, 0xFFFF4FD8, 0xFF4B50D8
    };

    public KyberColorScreen() {
        super(Component.translatable("screen.ssw.kyber_colors"));
    }

    @Override
    protected void init() {
        int x = this.width / 2;
        int y = this.height / 2 - 78;
        for (int colorId = 1; colorId <= 8; ++colorId) {
            int column = (colorId - 1) % 2;
            int row = (colorId - 1) / 2;
            // Column 0 sits at x - 126 and column 1 at x + 6; render places each swatch 9 px left
            // of its button and 11 px below its top, near the middle of the 22 px height.
            int buttonX = x - 126 + column * 132;
            int buttonY = y + 42 + row * 27;
            // The action is resolved once per button, outside the click lambda.
            ForceAction action = ForceAction.kyberColorAction(colorId);
            this.addRenderableWidget(new HolocronButton(buttonX, buttonY, 120, 22,
                    Component.translatable(KyberCrystalData.translationKey(colorId)), () -> {
                ClientForceNetworkBridge.send(action);
                this.onClose();
            }));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = this.width / 2;
        int y = this.height / 2 - 78;
        int accent = HolocronUi.accent(ClientForceState.get().karma());
        HolocronUi.crispBackdrop(graphics, this.width, this.height, accent);
        HolocronUi.panel(graphics, x - 144, y, 288, 164, accent);
        graphics.drawCenteredString(this.font, this.title, x, y + 12, HolocronUi.scale(accent, 1.35F));
        graphics.drawCenteredString(this.font, Component.translatable("screen.ssw.kyber_colors.subtitle"),
                x, y + 25, 0xFFB8C5D8);
        for (int index = 0; index < COLORS.length; ++index) {
            int column = index % 2;
            int row = index / 2;
            int swatchX = x - 135 + column * 132;
            int swatchY = y + 53 + row * 27;
            HolocronUi.diamond(graphics, swatchX, swatchY, 5, COLORS[index], 80);
        }
        // Widgets are drawn last so they stay above the panel and swatches.
        HolocronUi.renderWidgets(this, graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
