// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the client end of the connection: menu packets in, menu actions out.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    /**
     * Serverbound calls are handed straight to the singleplayer server's menu here, instead of
     * being sent as packets as in Minecraft. With no integrated server or no local player they do
     * nothing.
     */
    private ServerSide serverSide = new IntegratedServerSide();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // ---- serverbound ----

    public void sendContainerClick(int containerId, int slotId, int button, ClickType clickType) {
        serverSide.containerClick(containerId, slotId, button, clickType);
    }

    public void sendContainerButtonClick(int containerId, int buttonId) {
        serverSide.containerButtonClick(containerId, buttonId);
    }

    public void sendContainerClose(int containerId) {
        serverSide.containerClose(containerId);
    }

    // ---- clientbound (called by the host with the packet's contents) ----

    // A block entity at the position, of the packet's type, loads the tag (an empty tag changes nothing).
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = minecraft.level == null ? null : minecraft.level.getBlockEntity(packet.getPos());
        CompoundTag tag = packet.getTag();
        if (blockEntity != null && blockEntity.getType() == packet.getType() && !tag.isEmpty()) {
            blockEntity.loadWithComponents(tag, minecraft.level.registryAccess());
        }
    }

    @Override
    public void handleOpenScreen(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, minecraft, containerId, title);
    }

    // Slot -1 of container -1 is the carried stack, as in the vanilla packet.
    @Override
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = menu(containerId);
        // Minecraft also handles container -2 by setting a slot of the player's inventory
        // directly, and it records the packet's state id. This stub does neither, and a slot out
        // of range is dropped silently.
        if (containerId == -1 && slot == -1 && minecraft.player != null) {
            minecraft.player.containerMenu.setCarried(stack.copy());
        } else if (menu != null && slot >= 0 && slot < menu.slots.size()) {
            menu.getSlot(slot).set(stack.copy());
        }
    }

    public void handleContainerContent(int containerId, List<ItemStack> items, ItemStack carried) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) {
            for (int slot = 0; slot < items.size() && slot < menu.slots.size(); slot++) {
                menu.getSlot(slot).set(items.get(slot).copy());
            }
            menu.setCarried(carried.copy());
        }
    }

    @Override
    public void handleContainerSetData(int containerId, int dataId, int value) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) {
            menu.setData(dataId, value);
        }
    }

    @Override
    public void handleContainerClose(int containerId) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId) {
            minecraft.player.clientSideCloseContainer();
        }
    }

    // Container 0 is always the player's inventory menu, whatever else is open.
    private AbstractContainerMenu menu(int containerId) {
        if (minecraft.player == null) {
            return null;
        }
        if (containerId == 0) {
            return minecraft.player.inventoryMenu;
        }
        return minecraft.player.containerMenu.containerId == containerId ? minecraft.player.containerMenu : null;
    }

    // The server's handling of the menu packets, then the sync back: every slot and the carried stack, and the
    // data slots that changed.
    private final class IntegratedServerSide implements ServerSide {
        @Override
        public void containerClick(int containerId, int slotId, int button, ClickType clickType) {
            ServerPlayer player = serverPlayer();
            if (player != null && player.containerMenu.containerId == containerId) {
                player.containerMenu.clicked(slotId, button, clickType, player);
                syncBack(player.containerMenu);
            }
        }

        @Override
        public void containerButtonClick(int containerId, int buttonId) {
            ServerPlayer player = serverPlayer();
            if (player != null && player.containerMenu.containerId == containerId
                    && player.containerMenu.clickMenuButton(player, buttonId)) {
                syncBack(player.containerMenu);
            }
        }

        @Override
        public void containerClose(int containerId) {
            ServerPlayer player = serverPlayer();
            if (player != null && player.containerMenu.containerId == containerId) {
                player.doCloseContainer();
            }
        }

        private ServerPlayer serverPlayer() {
            MinecraftServer server = minecraft.getSingleplayerServer();
            return server == null || minecraft.player == null ? null : server.getPlayerList().getPlayer(minecraft.player.getUUID());
        }

        private void syncBack(AbstractContainerMenu serverMenu) {
            // The listener is attached only for the length of addSlotListener, so it relays just
            // the data callbacks fired during that call. Slot callbacks are ignored because every
            // slot is sent in full below, rather than only the changed ones as in Minecraft.
            ContainerListener data = new ContainerListener() {
                @Override
                public void slotChanged(AbstractContainerMenu menu, int slotId, ItemStack stack) {
                }

                @Override
                public void dataChanged(AbstractContainerMenu menu, int dataSlotIndex, int value) {
                    handleContainerSetData(serverMenu.containerId, dataSlotIndex, value);
                }
            };
            serverMenu.addSlotListener(data);
            serverMenu.removeSlotListener(data);
            List<ItemStack> items = new ArrayList<>();
            for (Slot slot : serverMenu.slots) {
                items.add(slot.getItem());
            }
            handleContainerContent(serverMenu.containerId, items, serverMenu.getCarried());
        }
    }

    public interface ServerSide {
        default void containerClick(int containerId, int slotId, int button, ClickType clickType) {
        }

        default void containerButtonClick(int containerId, int buttonId) {
        }

        default void containerClose(int containerId) {
        }
    }
}
