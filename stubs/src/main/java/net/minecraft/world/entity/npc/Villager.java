// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a villager (no trading on this host; the mod's mixin hooks its AI step and interaction).
package net.minecraft.world.entity.npc;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.5D);
    }

    /** Runs every server tick the villager thinks (not with NoAI). */
    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
    }

    /** A right-click by a player; with no trades on offer this just answers success. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return super.mobInteract(player, hand);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
}
