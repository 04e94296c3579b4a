// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): renders one frame: camera, world, first-person hands, HUD, screen.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    public final ItemInHandRenderer itemInHandRenderer;
    private final RenderBuffers renderBuffers;
    private GuiGraphics lastGuiGraphics;

    public GameRenderer(Minecraft minecraft, ItemInHandRenderer itemInHandRenderer, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = itemInHandRenderer;
        this.renderBuffers = renderBuffers;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * This is empty here. Minecraft's tick advances the field of view, the light flicker and the
     * equip motion of the first-person item.
     */
    public void tick() {
    }

    // The world (when asked and a level is loaded), then the HUD, then the open screen with the cursor position.
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        if (renderLevel && minecraft.level != null) {
            renderLevel(deltaTracker);
        }
        GuiGraphics graphics = new GuiGraphics(minecraft, renderBuffers.bufferSource());
        if (renderLevel && minecraft.level != null) {
            minecraft.gui.render(graphics, deltaTracker);
        }
        if (minecraft.screen != null) {
            int mouseX = (int) minecraft.mouseHandler.scaledX();
            int mouseY = (int) minecraft.mouseHandler.scaledY();
            minecraft.screen.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
        }
        graphics.flush();
        lastGuiGraphics = graphics;
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        Entity cameraEntity = minecraft.getCameraEntity() == null ? minecraft.player : minecraft.getCameraEntity();
        if (cameraEntity == null) {
            return;
        }
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        mainCamera.setup(minecraft.level, cameraEntity, !firstPerson, minecraft.options.getCameraType().isMirrored(), partialTick);
        // Identity matrices are passed and there is no camera bobbing or hurt tilt. Minecraft
        // instead builds the projection from the field of view and applies those effects.
        minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, lightTexture, new Matrix4f(), new Matrix4f());
        if (firstPerson && minecraft.player != null && cameraEntity == minecraft.player) {
            itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), renderBuffers.bufferSource(), minecraft.player,
                    minecraft.getEntityRenderDispatcher().getPackedLightCoords(minecraft.player, partialTick));
        }
    }

    // Host side: what the last frame's GUI drew (HUD and screen).
    public GuiGraphics getLastGuiGraphics() {
        return lastGuiGraphics;
    }
}
