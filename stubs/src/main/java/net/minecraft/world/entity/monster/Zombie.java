// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.23D);
        defineAttribute(Attributes.ATTACK_DAMAGE, 3.0D);
    }
}
