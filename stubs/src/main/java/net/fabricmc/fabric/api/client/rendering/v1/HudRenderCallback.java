// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): the HUD render event.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class, callbacks -> (drawContext, tickCounter) -> {
        for (HudRenderCallback callback : callbacks) {
            callback.onHudRender(drawContext, tickCounter);
        }
    });

    void onHudRender(GuiGraphics drawContext, DeltaTracker tickCounter);
}
