// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): mouse buttons, wheel and cursor, as GLFW would report them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;
    private double accumulatedScroll;
    private boolean mouseGrabbed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // action 1 = press, 0 = release. With a screen open the screen gets the click; otherwise the bound key mapping.
    public void onPress(long window, int button, int action, int mods) {
        boolean pressed = action == 1;
        activeButton = pressed ? button : -1;
        Screen screen = minecraft.screen;
        if (screen != null) {
            double x = scaledX();
            double y = scaledY();
            if (pressed) {
                screen.mouseClicked(x, y, button);
            } else {
                screen.mouseReleased(x, y, button);
            }
            return;
        }
        if (pressed && !mouseGrabbed) {
            grabMouse();
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, pressed);
        if (pressed) {
            KeyMapping.click(key);
        }
    }

    // With a screen open the screen scrolls; otherwise whole wheel steps move the hotbar selection.
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseScrolled(scaledX(), scaledY(), xOffset, yOffset);
            return;
        }
        if (minecraft.player == null) {
            return;
        }
        if (accumulatedScroll != 0.0D && Math.signum(yOffset) != Math.signum(accumulatedScroll)) {
            accumulatedScroll = 0.0D;
        }
        accumulatedScroll += yOffset;
        int steps = (int) accumulatedScroll;
        if (steps == 0) {
            return;
        }
        accumulatedScroll -= steps;
        minecraft.player.getInventory().swapPaint(steps);
    }

    // Cursor position in window pixels; drags go to the screen while a button is held.
    public void onMove(long window, double x, double y) {
        Screen screen = minecraft.screen;
        double dragX = (x - xpos) * guiScaleX();
        double dragY = (y - ypos) * guiScaleY();
        xpos = x;
        ypos = y;
        if (screen != null) {
            screen.mouseMoved(scaledX(), scaledY());
            if (activeButton != -1) {
                screen.mouseDragged(scaledX(), scaledY(), activeButton, dragX, dragY);
            }
        }
    }

    private double guiScaleX() {
        Window window = minecraft.getWindow();
        return (double) window.getGuiScaledWidth() / window.getScreenWidth();
    }

    private double guiScaleY() {
        Window window = minecraft.getWindow();
        return (double) window.getGuiScaledHeight() / window.getScreenHeight();
    }

    // Host side: the cursor in GUI coordinates, as screens see it.
    public double scaledX() {
        return xpos * guiScaleX();
    }

    public double scaledY() {
        return ypos * guiScaleY();
    }

    public void grabMouse() {
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}
