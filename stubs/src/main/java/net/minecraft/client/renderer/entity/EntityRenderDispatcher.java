// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): picks each entity's renderer (players get the player renderer) and draws it.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;
    private final PlayerRenderer playerRenderer;
    private final EntityRenderer<Entity> noopRenderer;
    public Camera camera;
    private Level level;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, ItemInHandRenderer itemInHandRenderer, Font font) {
        this.context = new EntityRendererProvider.Context(this, itemRenderer, itemInHandRenderer, font);
        // This is always the wide-arm player model, while Minecraft keeps one renderer per skin
        // model and picks by the player's skin.
        this.playerRenderer = new PlayerRenderer(context, false);
        this.noopRenderer = new NoopRenderer<>(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) playerRenderer;
        }
        EntityRendererProvider<?> provider = providers.get(entity.getType());
        if (provider == null) {
            return noopRenderer;
        }
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> provider.create(context));
    }

    /**
     * crosshairPickEntity is ignored here.
     */
    public void prepare(Level level, Camera camera, Entity crosshairPickEntity) {
        this.level = level;
        this.camera = camera;
    }

    public <E extends Entity> int getPackedLightCoords(E entity, float partialTicks) {
        return getRenderer(entity).getPackedLightCoords(entity, partialTicks);
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        Vec3 offset = renderer.getRenderOffset(entity, partialTicks);
        // Only the renderer's own draw runs here, while Minecraft's dispatcher also draws the fire
        // overlay, shadow and debug hitbox.
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
