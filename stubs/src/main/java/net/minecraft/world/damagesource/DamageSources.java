// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): builds the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * These are keyless direct holders here. Minecraft takes these damage types from its damage
     * type registry.
     */
    private final Holder<DamageType> fall = Holder.direct(new DamageType("fall", 0.0F));
    private final Holder<DamageType> indirectMagic = Holder.direct(new DamageType("indirectMagic", 0.0F));
    private final Holder<DamageType> mobAttack = Holder.direct(new DamageType("mob", 0.1F));
    private final Holder<DamageType> playerAttack = Holder.direct(new DamageType("player", 0.1F));

    public DamageSource fall() {
        return new DamageSource(fall);
    }

    public DamageSource indirectMagic(Entity source, Entity cause) {
        return new DamageSource(indirectMagic, source, cause);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(mobAttack, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(playerAttack, player);
    }
}
