/*
 * Adds a lit saber's light to the packed light value that vanilla works out for each entity it
 * draws, by hooking the return of EntityRenderer's light lookup.
 */
package pl.nordetec.ssw.mixin.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.nordetec.ssw.client.ClientLightsaberDynamicLight;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin {
    /**
     * Entities near a lit saber are drawn with its light.
     */
    @Inject(method = "getPackedLightCoords(Lnet/minecraft/world/entity/Entity;F)I", at = @At("RETURN"), cancellable = true)
    private void ssw$applyDynamicLight(Entity entity, float partialTicks, CallbackInfoReturnable<Integer> callback) {
        // getReturnValueI reads vanilla's packed light as an int. ClientLightsaberDynamicLight
        // receives that value with the entity, and its answer becomes the new result.
        callback.setReturnValue(ClientLightsaberDynamicLight.applyDynamicLight(entity, callback.getReturnValueI()));
    }
}
