/*
 * Draws the saber stored in a forge block entity as an item model lying on the block, turned to
 * match the block's FACING direction. Nothing is drawn when the displayed stack is empty.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;

public final class SaberForgeRenderer implements BlockEntityRenderer<SaberForgeBlockEntity> {
    public SaberForgeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SaberForgeBlockEntity workbench, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Returning before pushPose keeps the pose stack balanced on the empty path.
        ItemStack saber = workbench.getDisplayedSaber();
        if (saber.isEmpty()) {
            return;
        }

        Direction facing = workbench.getBlockState().getValue(SaberForgeBlock.FACING);
        pose.pushPose();
        // Moves to the block centre just above its base before rotating, so the turns pivot around
        // the middle of the block.
        pose.translate(0.5, 0.115, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        // Turns the model 90 degrees so the saber lies on its side rather than standing upright.
        pose.mulPose(Axis.ZP.rotationDegrees(90.0F));
        pose.scale(0.74F, 0.74F, 0.74F);
        // Applied after scaling and rotation, so the 0.15 shift is along the item's rotated Y axis
        // and covers 0.15 × 0.74 ≈ 0.111 blocks.
        pose.translate(0.0, 0.15, 0.0);

        Minecraft.getInstance().getItemRenderer().renderStatic(
                saber,
                ItemDisplayContext.NONE,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                pose,
                buffers,
                workbench.getLevel(),
                (int) workbench.getBlockPos().asLong()
        );
        pose.popPose();
    }
}
