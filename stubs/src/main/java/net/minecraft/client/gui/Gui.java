// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the in-game HUD: action bar, chat and the loaders' HUD layers.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import standin.LoaderHooks;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessageString;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // The action bar text while it shows, then the loaders' HUD (Fabric HUD callbacks, NeoForge GUI layers).
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!minecraft.options.hideGui && overlayMessageString != null && overlayMessageTime > 0) {
            Font font = minecraft.font;
            int width = font.width(overlayMessageString);
            graphics.drawString(font, overlayMessageString, (graphics.guiWidth() - width) / 2, graphics.guiHeight() - 72, 0xFFFFFFFF);
        }
        LoaderHooks.renderHud(graphics, deltaTracker);
    }

    public void tick(boolean paused) {
        if (overlayMessageTime > 0) {
            overlayMessageTime--;
        }
    }

    public void setOverlayMessage(Component component, boolean animateColor) {
        this.overlayMessageString = component;
        this.overlayMessageTime = 60;
    }

    public ChatComponent getChat() {
        return chat;
    }

    // Host side: the action bar text while it shows (60 ticks), else null.
    public Component getOverlayMessage() {
        return overlayMessageTime > 0 ? overlayMessageString : null;
    }
}
