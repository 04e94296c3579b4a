// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the biped model: head, body, arms and legs posed each frame.
package net.minecraft.client.model;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;
    public boolean crouching;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    // The standard biped (pixel units): 8x8x8 head, 8x12x4 body, 4x12x4 limbs at the shoulders and hips.
    public static ModelPart createRoot() {
        return new ModelPart(List.of(), Map.of(
                "head", part(0.0F, 0.0F, 0.0F, new ModelPart.Cube(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)),
                "hat", part(0.0F, 0.0F, 0.0F, new ModelPart.Cube(-4.5F, -8.5F, -4.5F, 9.0F, 9.0F, 9.0F)),
                "body", part(0.0F, 0.0F, 0.0F, new ModelPart.Cube(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)),
                "right_arm", part(-5.0F, 2.0F, 0.0F, new ModelPart.Cube(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)),
                "left_arm", part(5.0F, 2.0F, 0.0F, new ModelPart.Cube(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)),
                "right_leg", part(-1.9F, 12.0F, 0.0F, new ModelPart.Cube(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F)),
                "left_leg", part(1.9F, 12.0F, 0.0F, new ModelPart.Cube(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F))));
    }

    private static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        ModelPart part = new ModelPart(List.of(cube), Map.of());
        part.setPos(x, y, z);
        return part;
    }

    // Head follows the look; arms and legs swing with the walk; an arm holding an item is raised a little;
    // the attacking arm swings down.
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The crouching field is never read, so unlike Minecraft no crouch, riding, swimming or
        // bow and crossbow pose is applied. Only the look, the walk, a held item and the attack
        // are posed.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        body.yRot = 0.0F;
        rightArm.setPos(-5.0F, 2.0F, 0.0F);
        leftArm.setPos(5.0F, 2.0F, 0.0F);
        rightArm.xRot = Mth.cos(limbSwing * 0.6662F + Mth.PI) * limbSwingAmount;
        leftArm.xRot = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        rightArm.yRot = 0.0F;
        leftArm.yRot = 0.0F;
        rightArm.zRot = 0.0F;
        leftArm.zRot = 0.0F;
        rightLeg.xRot = Mth.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        leftLeg.xRot = Mth.cos(limbSwing * 0.6662F + Mth.PI) * 1.4F * limbSwingAmount;
        rightLeg.yRot = 0.0F;
        leftLeg.yRot = 0.0F;
        if (rightArmPose != ArmPose.EMPTY) {
            rightArm.xRot = rightArm.xRot * 0.5F - Mth.PI / 10.0F;
        }
        if (leftArmPose != ArmPose.EMPTY) {
            leftArm.xRot = leftArm.xRot * 0.5F - Mth.PI / 10.0F;
        }
        if (attackTime > 0.0F) {
            // This is always the main arm here. Minecraft picks the arm from the hand that is
            // swinging, so an off-hand swing there moves the other arm.
            ModelPart arm = entity.getMainArm() == HumanoidArm.RIGHT ? rightArm : leftArm;
            body.yRot = Mth.sin(Mth.sqrt(attackTime) * Mth.TWO_PI) * 0.2F;
            arm.xRot -= Mth.sin(attackTime * Mth.PI) * 1.2F;
        }
        hat.copyFrom(head);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // Every part is drawn at full size. Minecraft scales the head and the body separately for
        // young entities.
        for (ModelPart part : List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg)) {
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }

    public ModelPart getArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? leftArm : rightArm;
    }

    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        getArm(side).translateAndRotate(poseStack);
    }

    /**
     * Only two poses exist here. Minecraft also has bow, crossbow, spear and other held-item
     * poses.
     */
    public enum ArmPose {
        EMPTY,
        ITEM
    }
}
