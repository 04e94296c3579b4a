// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client side's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

// The menu packets are handled with their contents (open screen, set slot, set data, close).
public interface ClientGamePacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleOpenScreen(MenuType<?> type, int containerId, Component title);

    void handleContainerSetSlot(int containerId, int slot, ItemStack stack);

    void handleContainerSetData(int containerId, int dataId, int value);

    void handleContainerClose(int containerId);
}
