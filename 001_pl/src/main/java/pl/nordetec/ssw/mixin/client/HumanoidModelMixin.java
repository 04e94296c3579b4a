/*
 * Overrides player arm rotations on the client while a Force pose is active for that player. It
 * runs after vanilla setupAnim and looks up the pose by entity id in the client pose state. It
 * then writes fixed or head-driven angles, in radians, onto the shadowed arm parts. Non-player
 * entities, and poses not matched below, keep the vanilla angles.
 */
package pl.nordetec.ssw.mixin.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.force.ForcePose;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin<T extends LivingEntity> {
    /**
     * Shadowed so the mixin writes to the same arm parts the model renders.
     */
    @Shadow public ModelPart rightArm;
    @Shadow public ModelPart leftArm;

    /**
     * Injecting at TAIL makes these angles replace the walk and swing rotations vanilla set
     * earlier in the method.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void ssw$applyForcePose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                    float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof Player player)) {
            return;
        }

        ForcePose pose = ClientForcePoseState.pose(player.getId());
        if (pose == ForcePose.ONE_HAND) {
            // Only the main arm is raised, with its yaw mirrored for left-handed players.
            ModelPart arm = player.getMainArm() == HumanoidArm.RIGHT ? rightArm : leftArm;
            arm.xRot = -1.45F;
            arm.yRot = player.getMainArm() == HumanoidArm.RIGHT ? -0.12F : 0.12F;
            arm.zRot = 0.0F;
        } else if (pose == ForcePose.TRACKING_HAND) {
            ModelPart arm = player.getMainArm() == HumanoidArm.RIGHT ? rightArm : leftArm;
            float sideOffset = player.getMainArm() == HumanoidArm.RIGHT ? -0.10F : 0.10F;
            // Pitch follows the head. For example, headPitch 30 degrees gives 0.524 - 1.45 =
            // -0.926 rad, which is inside the range. Looking straight up at -90 gives -3.02, which
            // is clamped to -2.65.
            arm.xRot = Mth.clamp(headPitch * Mth.DEG_TO_RAD - 1.45F, -2.65F, -0.35F);
            // Yaw follows the head turn, capped at ±1.25 rad. For example, netHeadYaw 90 on a
            // right-handed player gives 1.571, which is clamped to 1.25, then minus 0.10 gives
            // 1.15.
            arm.yRot = Mth.clamp(netHeadYaw * Mth.DEG_TO_RAD, -1.25F, 1.25F) + sideOffset;
            arm.zRot = 0.0F;
        } else if (pose == ForcePose.TWO_HANDS) {
            rightArm.xRot = -1.35F;
            rightArm.yRot = -0.24F;
            rightArm.zRot = 0.0F;
            leftArm.xRot = -1.35F;
            leftArm.yRot = 0.24F;
            leftArm.zRot = 0.0F;
        } else if (pose == ForcePose.BARRIER) {
            // Gentle oscillation with an amplitude of 0.025 rad and a period of 2π/0.08, about
            // 78.5 ticks, added to both arms' pitch.
            float pulse = Mth.sin(ageInTicks * 0.08F) * 0.025F;
            rightArm.xRot = -1.62F + pulse;
            // Yaw and roll use opposite signs on the two arms, so the pose is mirror-symmetric.
            rightArm.yRot = 0.48F;
            rightArm.zRot = -0.30F;
            leftArm.xRot = -1.62F + pulse;
            leftArm.yRot = -0.48F;
            leftArm.zRot = 0.30F;
        }
    }
}
