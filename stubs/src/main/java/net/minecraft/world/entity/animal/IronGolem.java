// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an iron golem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MAX_HEALTH, 100.0D);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.25D);
        defineAttribute(Attributes.ATTACK_DAMAGE, 15.0D);
        setHealth(getMaxHealth());
    }
}
