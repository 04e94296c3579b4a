/*
 * Takes over item drawing for sabers. At the head of ItemRenderer.render, a stack whose item is an
 * AnakinLightsaberItem goes to LightsaberItemRenderer with every render argument, and the vanilla
 * path is cancelled. Any other stack falls through to vanilla unchanged.
 */
package pl.nordetec.ssw.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.nordetec.ssw.client.LightsaberItemRenderer;
import pl.nordetec.ssw.item.AnakinLightsaberItem;

@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {
    /**
     * Sabers are drawn part by part by LightsaberItemRenderer instead of their flat item model.
     */
    @Inject(method = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V",
            at = @At("HEAD"), cancellable = true)
    private void ssw$renderLightsaber(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poses,
                                      MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model,
                                      CallbackInfo callback) {
        // instanceof also matches subclasses, so any item type that extends AnakinLightsaberItem
        // takes this path as well.
        if (stack.getItem() instanceof AnakinLightsaberItem) {
            // The cast through Object is needed because the mixin class is not declared as an
            // ItemRenderer, though at run time this is the ItemRenderer instance.
            LightsaberItemRenderer.render(stack, context, leftHand, poses, buffers, packedLight, packedOverlay, model,
                    (ItemRenderer) (Object) this);
            // Cancelling at HEAD skips vanilla's flat model for this stack; without it the saber
            // would be drawn a second time.
            callback.cancel();
        }
    }
}
