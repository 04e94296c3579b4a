/*
 * Hooks the end of every server-side villager AI step and hands the villager to
 * JediVillagerSystem.tick, so that system runs once per AI step for each villager.
 */
package pl.nordetec.ssw.mixin;

import net.minecraft.world.entity.npc.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.nordetec.ssw.entity.JediVillagerSystem;

@Mixin(Villager.class)
public abstract class VillagerMixin {
    @Inject(method = "customServerAiStep()V", at = @At("TAIL"))
    private void ssw$tickJediVillager(CallbackInfo callbackInfo) {
        JediVillagerSystem.tick((Villager) (Object) this);
    }
}
