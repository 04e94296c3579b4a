// Stand-in for NeoForge (plain host for the ssw mod, written from its calls): lets mods add HUD layers, in drawing order.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    // Drawing order: first entry first, so the last entry is drawn on top.
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (layers.containsKey(id)) {
            throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        }
        layers.put(id, layer);
    }
}
