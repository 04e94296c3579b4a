// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): walks a mob toward a point or an entity (straight line, no path-finding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks per tick a mob makes per unit of movement speed (Minecraft's ground speed works out near this). */
    private static final double SPEED_SCALE = 0.36D;

    protected final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    /** Sets the mob's horizontal motion toward the goal; arriving (within a block) ends the walk. */
    public void tick() {
        if (targetEntity != null && (targetEntity.isRemoved() || targetEntity.level() != mob.level())) {
            stop();
        }
        Vec3 goal = targetEntity != null ? targetEntity.position() : targetPos;
        if (goal == null) {
            return;
        }
        Vec3 offset = new Vec3(goal.x - mob.getX(), 0.0D, goal.z - mob.getZ());
        if (offset.lengthSqr() < 1.0D) {
            if (targetEntity == null) {
                stop();
            }
            return;
        }
        double speed = SPEED_SCALE * speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Vec3 step = offset.normalize().scale(Math.min(speed, offset.length()));
        mob.setDeltaMovement(step.x, mob.getDeltaMovement().y, step.z);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-offset.x, offset.z)));
    }
}
