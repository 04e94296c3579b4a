// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client's own player: messages to the HUD, menus closed through the connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    // Action bar text goes to the HUD's overlay line, anything else to chat.
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) {
            minecraft.gui.setOverlayMessage(message, false);
        } else {
            minecraft.gui.getChat().addMessage(message);
        }
    }

    // Tells the server, then closes the menu and its screen here.
    @Override
    public void closeContainer() {
        if (minecraft.getConnection() != null) {
            minecraft.getConnection().sendContainerClose(containerMenu.containerId);
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
