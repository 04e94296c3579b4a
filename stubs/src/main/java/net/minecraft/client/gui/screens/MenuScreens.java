// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): which screen the client opens for each menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.slf4j.Logger;

public class MenuScreens {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    // Builds the client menu and its screen, as the open-screen packet does; unknown types are logged and ignored.
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        if (constructor == null) {
            // This warning, like the duplicate-registration message below, prints the MenuType
            // object itself, whereas Minecraft prints the type's registry key.
            LOGGER.warn("Failed to create screen for menu type: {}", type);
        } else {
            constructor.fromPacket(title, type, minecraft, containerId);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        ScreenConstructor<?, ?> previous = SCREENS.put(type, factory);
        if (previous != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        default void fromPacket(Component title, MenuType<T> type, Minecraft minecraft, int containerId) {
            Inventory inventory = minecraft.player.getInventory();
            U screen = create(type.create(containerId, inventory), inventory, title);
            minecraft.player.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        }

        U create(T menu, Inventory inventory, Component title);
    }
}
