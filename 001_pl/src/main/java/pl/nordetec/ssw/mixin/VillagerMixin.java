/*
 * Hooks into villagers so that two mod systems run on every server AI step and quest givers
 * replace the normal right-click behaviour. After the villager's own AI step finishes, the Jedi
 * system and then the quest system tick that villager. On interaction, quest givers are handled
 * before vanilla code can run, while other villagers fall through untouched.
 */
package pl.nordetec.ssw.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.nordetec.ssw.entity.JediVillagerSystem;
import pl.nordetec.ssw.entity.QuestVillagerSystem;

@Mixin(Villager.class)
public abstract class VillagerMixin {
    /**
     * TAIL runs both systems only after vanilla AI has finished for this step, with Jedi always
     * ticking before quest.
     */
    @Inject(method = "customServerAiStep()V", at = @At("TAIL"))
    private void ssw$tickJediVillager(CallbackInfo callbackInfo) {
        JediVillagerSystem.tick((Villager) (Object) this);
        QuestVillagerSystem.tick((Villager) (Object) this);
    }

    /**
     * The hook is at HEAD and cancellable, so setting a return value skips the rest of
     * mobInteract. Quest givers therefore never reach the vanilla trade handling.
     */
    @Inject(method = "mobInteract(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResult;",
            at = @At("HEAD"), cancellable = true)
    private void ssw$interactQuestVillager(Player player, InteractionHand hand,
                                           CallbackInfoReturnable<InteractionResult> callback) {
        Villager villager = (Villager) (Object) this;
        if (!QuestVillagerSystem.isQuestGiver(villager)) {
            return;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            callback.setReturnValue(QuestVillagerSystem.interact(villager, serverPlayer, hand));
        } else {
            callback.setReturnValue(InteractionResult.SUCCESS);
        }
    }
}
