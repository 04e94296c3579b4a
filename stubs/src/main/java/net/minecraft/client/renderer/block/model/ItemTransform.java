// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a display transform of an item model; no model here has one, so only the identity.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform();

    public void apply(boolean leftHand, PoseStack poseStack) {
    }
}
