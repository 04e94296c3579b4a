// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): draws item models into render buffers, tinted by the item colours.
package net.minecraft.client.renderer.entity;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.util.FastColor;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Resolves a stack's model, applies its display transform and writes every quad tinted by the item
 * colours.
 */
public class ItemRenderer {
    private final ItemModelShaper itemModelShaper;
    private final ItemColors itemColors;

    public ItemRenderer(ModelManager modelManager, ItemColors itemColors) {
        this.itemModelShaper = new ItemModelShaper(modelManager);
        this.itemColors = itemColors;
    }

    // Applies the model's display transform for the context, centres the unit cube and draws every quad.
    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource bufferSource, int combinedLight, int combinedOverlay, BakedModel model) {
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        model.getTransforms().getTransform(displayContext).apply(leftHand, poseStack);
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        // A custom-renderer model draws nothing here; Minecraft hands such items to its block
        // entity item renderer instead.
        if (!model.isCustomRenderer()) {
            RenderType renderType = ItemBlockRenderTypes.getRenderType(stack, true);
            VertexConsumer consumer = getFoilBufferDirect(bufferSource, renderType, true, stack.hasFoil());
            renderModelLists(model, stack, combinedLight, combinedOverlay, poseStack, consumer);
        }
        poseStack.popPose();
    }

    public void renderModelLists(BakedModel model, ItemStack stack, int combinedLight, int combinedOverlay,
                                 PoseStack poseStack, VertexConsumer buffer) {
        RandomSource random = RandomSource.create();
        for (Direction direction : Direction.values()) {
            random.setSeed(42L);
            renderQuadList(poseStack, buffer, model.getQuads(null, direction, random), stack, combinedLight, combinedOverlay);
        }
        random.setSeed(42L);
        renderQuadList(poseStack, buffer, model.getQuads(null, null, random), stack, combinedLight, combinedOverlay);
    }

    private void renderQuadList(PoseStack poseStack, VertexConsumer buffer, List<BakedQuad> quads, ItemStack stack,
                                int combinedLight, int combinedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        for (BakedQuad quad : quads) {
            int color = !stack.isEmpty() && quad.isTinted() ? itemColors.getColor(stack, quad.getTintIndex()) : -1;
            buffer.putBulkData(pose, quad, FastColor.ARGB32.red(color) / 255.0F, FastColor.ARGB32.green(color) / 255.0F,
                    FastColor.ARGB32.blue(color) / 255.0F, FastColor.ARGB32.alpha(color) / 255.0F, combinedLight, combinedOverlay);
        }
    }

    // No item here has foil (nothing overrides Item.isFoil), so there is no glint pass: the render type's buffer.
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource bufferSource, RenderType renderType, boolean noEntity,
                                                     boolean withGlint) {
        return bufferSource.getBuffer(renderType);
    }

    // The item's model, with its overrides resolved for this stack.
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        BakedModel model = itemModelShaper.getItemModel(stack);
        ClientLevel clientLevel = level instanceof ClientLevel client ? client : null;
        BakedModel resolved = model.getOverrides().resolve(model, stack, clientLevel, entity, seed);
        return resolved == null ? itemModelShaper.getModelManager().getMissingModel() : resolved;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        renderStatic(null, stack, displayContext, false, poseStack, bufferSource, level, combinedLight, combinedOverlay, seed);
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int combinedLight,
                             int combinedOverlay, int seed) {
        if (!stack.isEmpty()) {
            BakedModel model = getModel(stack, level, entity, seed);
            render(stack, displayContext, leftHand, poseStack, bufferSource, combinedLight, combinedOverlay, model);
        }
    }
}
