// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a pillager (a raider).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class Pillager extends Raider {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MAX_HEALTH, 24.0D);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.35D);
        defineAttribute(Attributes.ATTACK_DAMAGE, 5.0D);
        setHealth(getMaxHealth());
    }
}
