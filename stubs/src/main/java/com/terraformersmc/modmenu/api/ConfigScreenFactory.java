// Stand-in for Mod Menu (plain host for the ssw mod, written from its calls): makes a mod's settings screen over a parent screen.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
