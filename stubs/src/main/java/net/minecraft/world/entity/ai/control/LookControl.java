// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): turns a mob's head toward what it wants to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getEyePosition(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(Vec3 position, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wanted = position;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
    }

    /** Turns head yaw and pitch toward the wanted point, by at most the given degrees per tick. */
    public void tick() {
        if (wanted == null) {
            return;
        }
        Vec3 offset = wanted.subtract(mob.getEyePosition());
        float yaw = (float) Math.toDegrees(Math.atan2(-offset.x, offset.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(offset.y, Math.sqrt(offset.x * offset.x + offset.z * offset.z)));
        mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed);
        mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
        wanted = null;
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-maxDelta, Math.min(maxDelta, delta));
    }
}
