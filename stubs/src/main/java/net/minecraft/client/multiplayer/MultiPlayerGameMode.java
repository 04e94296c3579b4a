// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client's player actions: menu slot and button clicks.
package net.minecraft.client.multiplayer;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.slf4j.Logger;

public class MultiPlayerGameMode {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.connection = connection;
    }

    // The click is applied to the client's menu at once, then sent; the server's answer corrects the slots.
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            LOGGER.warn("Ignoring click in mismatching container. Click in {}, player has {}.", containerId, menu.containerId);
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        connection.sendContainerClick(containerId, slotId, mouseButton, clickType);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.sendContainerButtonClick(containerId, buttonId);
    }

    public void tick() {
    }
}
