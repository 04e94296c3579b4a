// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a wolf (a tamable animal that bites its target).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MAX_HEALTH, 8.0D);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.3D);
        defineAttribute(Attributes.ATTACK_DAMAGE, 4.0D);
        setHealth(getMaxHealth());
    }
}
