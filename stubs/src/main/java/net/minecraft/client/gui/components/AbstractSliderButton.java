// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a slider holding a 0-1 value set by click, drag or arrow keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    // Track, then an 8 pixel handle at the value, then the centred label.
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF303030);
        int handleX = getX() + (int) (value * (getWidth() - 8));
        graphics.fill(handleX, getY(), handleX + 8, getY() + getHeight(), isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + getWidth() / 2,
                getY() + (getHeight() - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Left and right arrows move the handle by one pixel of travel.
        if (keyCode == 263 || keyCode == 262) {
            float direction = keyCode == 263 ? -1.0F : 1.0F;
            setValue(value + direction / (getWidth() - 8));
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + 4)) / (getWidth() - 8));
    }

    private void setValue(double newValue) {
        double old = value;
        value = Math.max(0.0D, Math.min(1.0D, newValue));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }
}
