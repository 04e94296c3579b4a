// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): draws client players (model, held items).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * Sets crouching and arm poses on the model before each draw, then draws it with only the
 * held-item layer.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation SKIN = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public PlayerRenderer(EntityRendererProvider.Context context, boolean useSlimModel) {
        super(context, new PlayerModel<>(HumanoidModel.createRoot(), useSlimModel), 0.5F);
        addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    public void render(AbstractClientPlayer entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        setModelProperties(entity);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void setModelProperties(AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> playerModel = getModel();
        playerModel.crouching = player.isShiftKeyDown();
        HumanoidModel.ArmPose mainPose = armPose(player.getMainHandItem());
        HumanoidModel.ArmPose offPose = armPose(player.getOffhandItem());
        if (player.getMainArm() == HumanoidArm.RIGHT) {
            playerModel.rightArmPose = mainPose;
            playerModel.leftArmPose = offPose;
        } else {
            playerModel.rightArmPose = offPose;
            playerModel.leftArmPose = mainPose;
        }
    }

    private static HumanoidModel.ArmPose armPose(ItemStack stack) {
        // Only empty or holding here; Minecraft also picks bow, crossbow, block and other poses
        // from the item in use.
        return stack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer entity) {
        return SKIN;
    }
}
