// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): HUD layers drawn in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        graphics.pose().pushPose();
        for (Layer layer : layers) {
            layer.render(graphics, deltaTracker);
            // Each layer draws in front of the one before.
            graphics.pose().translate(0.0F, 0.0F, 200.0F);
        }
        graphics.pose().popPose();
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
