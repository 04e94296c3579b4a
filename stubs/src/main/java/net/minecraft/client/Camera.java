// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): where the view is, at the camera entity's eyes or behind it.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private boolean initialized;
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean detached;

    // First person sits at the interpolated eye position; third person backs off 4 blocks along the view.
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.initialized = true;
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        if (thirdPersonReverse) {
            yaw += 180.0F;
            pitch = -pitch;
        }
        this.xRot = pitch;
        this.yRot = yaw;
        Vec3 eyes = new Vec3(
                Mth.lerp(partialTick, entity.xOld, entity.getX()),
                Mth.lerp(partialTick, entity.yOld, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zOld, entity.getZ()));
        if (detached) {
            float pitchRad = pitch * Mth.DEG_TO_RAD;
            float yawRad = yaw * Mth.DEG_TO_RAD;
            Vec3 look = new Vec3(-Mth.sin(yawRad) * Mth.cos(pitchRad), -Mth.sin(pitchRad), Mth.cos(yawRad) * Mth.cos(pitchRad));
            eyes = eyes.subtract(look.scale(4.0D));
        }
        this.position = eyes;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
