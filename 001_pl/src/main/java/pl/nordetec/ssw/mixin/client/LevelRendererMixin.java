/*
 * Adds two hooks to the world renderer. The first adds a lit saber's light to the packed light
 * vanilla looks up for each block position. The second draws the camera player's force lightning
 * once the level pass has finished. It runs only in first person, builds its own pose stack
 * relative to the camera, and ends the lightning batch itself.
 */
package pl.nordetec.ssw.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.nordetec.ssw.client.ClientLightsaberDynamicLight;
import pl.nordetec.ssw.client.ForceLightningRenderer;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /**
     * Blocks near a lit saber are lit by it.
     */
    @Inject(method = "getLightColor(Lnet/minecraft/world/level/BlockAndTintGetter;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;)I",
            at = @At("RETURN"), cancellable = true)
    private static void ssw$applyDynamicLight(BlockAndTintGetter level, BlockState state, BlockPos pos,
                                              CallbackInfoReturnable<Integer> callback) {
        // Works like the entity hook but is keyed by block position; the target method is static,
        // so the injector is static too.
        callback.setReturnValue(ClientLightsaberDynamicLight.applyDynamicLight(pos, callback.getReturnValueI()));
    }

    /**
     * In first person the camera's own player is not rendered, so its arcs are drawn here, from
     * its hand, with the pose origin at the player's interpolated position.
     */
    @Inject(method = "renderLevel(Lnet/minecraft/client/DeltaTracker;ZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V",
            at = @At("TAIL"))
    private void ssw$renderFirstPersonLightning(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera,
                                                GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f frustumMatrix,
                                                Matrix4f projectionMatrix, CallbackInfo callback) {
        // A detached camera means third person, where PlayerRendererMixin already draws the arcs
        // along with the player model. A camera on an entity that is not a player has no arcs to
        // draw.
        if (camera.isDetached() || !(camera.getEntity() instanceof Player player)) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        Vec3 cameraPosition = camera.getPosition();
        PoseStack poses = new PoseStack();
        // The interpolated player position minus the camera position puts the origin at the
        // player's feet in camera-relative space, the same origin PlayerRendererMixin's call gets.
        // For example, a player at x 10.5 with the camera at x 10.5 translates x by 0.
        poses.translate(Mth.lerp(partialTick, player.xOld, player.getX()) - cameraPosition.x,
                Mth.lerp(partialTick, player.yOld, player.getY()) - cameraPosition.y,
                Mth.lerp(partialTick, player.zOld, player.getZ()) - cameraPosition.z);
        // The shared buffer source is used here, so the lightning render type is ended right after
        // drawing and the arcs are sent now rather than at some later flush.
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // true marks this as the first-person call; PlayerRendererMixin passes false.
        ForceLightningRenderer.render(player, poses, buffers, partialTick, true);
        buffers.endBatch(RenderType.lightning());
    }
}
