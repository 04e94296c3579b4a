/*
 * A clickable holocron-styled button that runs a supplied callback and draws itself through
 * HolocronUi. It is tinted with the karma-based accent unless a fixed accent is passed in.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class HolocronButton extends AbstractButton {
    private final Runnable onPress;
    private final Integer accentOverride;

    public HolocronButton(int x, int y, int width, int height, Component message, Runnable onPress) {
        this(x, y, width, height, message, onPress, null);
    }

    /**
     * A null accentOverride makes the colour follow the current karma, read again on every frame.
     */
    public HolocronButton(int x, int y, int width, int height, Component message, Runnable onPress, Integer accentOverride) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.accentOverride = accentOverride;
    }

    @Override
    public void onPress() {
        // Disabled buttons ignore presses, so the callback runs only while active is true.
        if (active) {
            onPress.run();
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int accent = accentOverride == null ? HolocronUi.accent(ClientForceState.get().karma()) : accentOverride;
        HolocronUi.button(graphics, getX(), getY(), getWidth(), getHeight(), accent, isHovered, active);
        // Disabled labels use a fixed grey, hovered enabled labels white, and otherwise a
        // brightened accent.
        int textColor = active ? (isHovered ? 0xFFFFFFFF : HolocronUi.scale(accent, 1.35F)) : 0xFF626878;
        var font = Minecraft.getInstance().font;
        int wrapWidth = Math.max(8, getWidth() - 8);
        int labelWidth = font.width(getMessage());
        // Shrink labels that would overflow the button
        float scale = labelWidth > wrapWidth ? (float) wrapWidth / labelWidth : 1.0F;
        graphics.pose().pushPose();
        // Translating to the centre before scaling keeps a shrunk label centred. The vertical
        // offset treats the text as 8 pixels tall.
        graphics.pose().translate(getX() + getWidth() / 2.0F, getY() + (getHeight() - 8) / 2.0F, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawCenteredString(font, getMessage(), 0, 0, textColor);
        graphics.pose().popPose();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
