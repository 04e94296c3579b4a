/*
 * After vanilla draws a player, draws that player's force lightning and then its force barrier
 * with the same pose stack, buffers and partial tick. This covers other players and the camera
 * player in third person; LevelRendererMixin handles the first-person case.
 */
package pl.nordetec.ssw.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.nordetec.ssw.client.ForceBarrierRenderer;
import pl.nordetec.ssw.client.ForceLightningRenderer;

@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {
    /**
     * At TAIL the pose origin is the player's interpolated position, as both renderers expect.
     */
    @Inject(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("TAIL"))
    private void ssw$renderForceEffects(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poses,
                                        MultiBufferSource buffers, int packedLight, CallbackInfo callback) {
        // false is the third-person flag. Lightning is drawn before the barrier, both into the
        // buffers the caller passed in.
        ForceLightningRenderer.render(player, poses, buffers, partialTick, false);
        ForceBarrierRenderer.render(player, poses, buffers, partialTick);
    }
}
