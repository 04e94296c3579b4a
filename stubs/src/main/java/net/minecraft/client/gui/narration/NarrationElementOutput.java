// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): where a widget puts its narration.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
