// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): draws held items, in third person for layers and in first person for the local player.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!stack.isEmpty()) {
            itemRenderer.renderStatic(entity, stack, displayContext, leftHand, poseStack, buffer, entity.level(), packedLight,
                    OverlayTexture.NO_OVERLAY, entity.getId() + displayContext.ordinal());
        }
    }

    // Both hands of the local player, each offset to its side of the view, then the batch is drawn.
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                     LocalPlayer player, int combinedLight) {
        boolean rightHanded = player.getMainArm() == HumanoidArm.RIGHT;
        ItemStack right = rightHanded ? player.getMainHandItem() : player.getOffhandItem();
        ItemStack left = rightHanded ? player.getOffhandItem() : player.getMainHandItem();
        renderFirstPerson(player, right, false, poseStack, buffer, combinedLight);
        renderFirstPerson(player, left, true, poseStack, buffer, combinedLight);
        buffer.endBatch();
    }

    private void renderFirstPerson(LocalPlayer player, ItemStack stack, boolean leftHand, PoseStack poseStack,
                                   MultiBufferSource buffer, int combinedLight) {
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate((leftHand ? -1 : 1) * 0.56F, -0.52F, -0.72F);
        renderItem(player, stack, leftHand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                leftHand, poseStack, buffer, combinedLight);
        poseStack.popPose();
    }
}
