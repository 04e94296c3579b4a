// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a display transform (rotation, translation, scale) of an item model.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
    public final Vector3f rotation;
    public final Vector3f translation;
    public final Vector3f scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = new Vector3f(rotation);
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }

    // The left hand mirrors the right: x translation and the y/z rotations change sign.
    public void apply(boolean leftHand, PoseStack poseStack) {
        if (this == NO_TRANSFORM) {
            return;
        }
        float xRot = rotation.x();
        float yRot = leftHand ? -rotation.y() : rotation.y();
        float zRot = leftHand ? -rotation.z() : rotation.z();
        int side = leftHand ? -1 : 1;
        poseStack.translate(side * translation.x(), translation.y(), translation.z());
        float toRadians = (float) Math.PI / 180.0F;
        poseStack.mulPose(new Quaternionf().rotationXYZ(xRot * toRadians, yRot * toRadians, zRot * toRadians));
        poseStack.scale(scale.x(), scale.y(), scale.z());
    }
}
