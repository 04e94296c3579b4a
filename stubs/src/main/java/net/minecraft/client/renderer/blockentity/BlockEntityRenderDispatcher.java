// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): finds a block entity's renderer and draws it with the level's light.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Font font;
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderer;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
    private int builtFrom = -1;
    public Level level;
    public Camera camera;

    public BlockEntityRenderDispatcher(Font font, ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer) {
        this.font = font;
        this.itemRenderer = itemRenderer;
        this.entityRenderer = entityRenderer;
    }

    // Builds the renderers from the registered providers (vanilla does this on resource reload).
    public void reload() {
        builtFrom = BlockEntityRenderers.registrations();
        renderers = BlockEntityRenderers.createEntityRenderers(
                new BlockEntityRendererProvider.Context(this, itemRenderer, entityRenderer, font));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        if (renderers == null || builtFrom != BlockEntityRenderers.registrations()) {
            reload();
        }
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    public void prepare(Level level, Camera camera) {
        this.level = level;
        this.camera = camera;
    }

    /**
     * Unlike Minecraft, this draws any block entity that has a renderer, without checking that its
     * type accepts its block state or that the renderer's shouldRender allows it at the camera's
     * distance.
     */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) {
            return;
        }
        Level blockLevel = blockEntity.getLevel();
        int light = blockLevel != null ? LevelRenderer.getLightColor(blockLevel, blockEntity.getBlockPos()) : LightTexture.FULL_BRIGHT;
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, light, OverlayTexture.NO_OVERLAY);
    }
}
