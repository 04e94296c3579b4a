// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): key presses and typed characters, as GLFW would report them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // action 1 = press, 2 = repeat, 0 = release. An open screen gets the key; otherwise the key mappings do.
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.setKeyDown(key, action != 0);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action != 0) {
                screen.keyPressed(key, scanCode, modifiers);
            } else {
                screen.keyReleased(key, scanCode, modifiers);
            }
            return;
        }
        InputConstants.Key mappedKey = InputConstants.getKey(key, scanCode);
        if (action == 0) {
            KeyMapping.set(mappedKey, false);
        } else {
            KeyMapping.set(mappedKey, true);
            KeyMapping.click(mappedKey);
        }
    }
}
