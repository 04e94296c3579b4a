/*
 * After the vanilla humanoid model has posed a player, this hook overrides the arm rotations
 * according to the ForcePose that ClientForcePoseState holds for that player's entity id. ONE_HAND
 * raises the main arm forward, TWO_HANDS raises both arms, and any other pose leaves the vanilla
 * angles alone. Injecting at TAIL lets these values replace the ones setupAnim has just computed.
 */
package pl.nordetec.ssw.mixin.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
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
    @Shadow public ModelPart rightArm;
    @Shadow public ModelPart leftArm;

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void ssw$applyForcePose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                    float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        ForcePose pose = ClientForcePoseState.pose(player.getId());
        if (pose == ForcePose.ONE_HAND) {
            ModelPart arm = player.getMainArm() == HumanoidArm.RIGHT ? rightArm : leftArm;
            // Angles are radians, so -1.45 lifts the arm to almost horizontal in front. The small
            // yaw has its sign mirrored when the main arm is the left one.
            arm.xRot = -1.45F;
            arm.yRot = player.getMainArm() == HumanoidArm.RIGHT ? -0.12F : 0.12F;
            arm.zRot = 0.0F;
        } else if (pose == ForcePose.TWO_HANDS) {
            // Both arms are raised slightly less than in the one-hand pose and yawed by opposite
            // signs.
            rightArm.xRot = -1.35F;
            rightArm.yRot = -0.24F;
            rightArm.zRot = 0.0F;
            leftArm.xRot = -1.35F;
            leftArm.yRot = 0.24F;
            leftArm.zRot = 0.0F;
        }
    }
}
