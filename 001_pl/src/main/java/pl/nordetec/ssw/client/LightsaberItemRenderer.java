/*
 * Draws a modular lightsaber item: the hilt is built from up to four separately registered part
 * models, and an optional blade is drawn over it. After the item's display transform is applied,
 * each part present on the stack is drawn into one shared buffer. If the blade is extended, a
 * blade model variant is chosen through custom model data and stretched along Y by the animated
 * blade length. When a shader pack is active, translucent bloom shells and stacked emissive passes
 * are added on top. Every pose pushed here is popped before returning, so the caller's PoseStack
 * stays balanced.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

import pl.nordetec.ssw.item.LightsaberData;

public final class LightsaberItemRenderer {
    /**
     * The part arrays are indexed directly by the values LightsaberData returns, so those values
     * must lie in 0..4. Index 2 of this array is the emitter that the blade-variant and
     * hand-correction checks test as "emitter == 2".
     */
    private static final String[] EMITTERS = {"blade_emitter", "shrouded_emitter", "precision_emitter", "snips_emitter", "protector_emitter"};
    private static final String[] SWITCHES = {"control_box_switch", "ring_switch", "slim_switch", "snips_switch", "protector_switch"};
    private static final String[] GRIPS = {"ridged_grip", "leather_grip", "alloy_grip", "snips_grip", "protector_grip"};
    private static final String[] POMMELS = {"ring_pommel", "vented_pommel", "capped_pommel", "snips_pommel", "protector_pommel"};
    /**
     * Carrier item whose model, switched by custom model data, supplies the blade geometry instead
     * of any hilt part.
     */
    private static final ResourceLocation BLADE_MODEL_ITEM = id("anakin_hilt");
    /**
     * Opaque render type, used only for the onyx blade's base pass.
     */
    private static final RenderType BLADE_SOLID_RENDER_TYPE =
            RenderType.entitySolid(InventoryMenu.BLOCK_ATLAS);
    /**
     * Glow layer used for bloom and emissive passes, which run only when a shader pack is
     * detected.
     */
    private static final RenderType BLADE_EMISSIVE_RENDER_TYPE =
            RenderType.eyes(InventoryMenu.BLOCK_ATLAS);
    private static final RenderType FIRST_PERSON_BLADE_EMISSIVE_RENDER_TYPE =
            SswRenderTypes.firstPersonBladeEmission(InventoryMenu.BLOCK_ATLAS);

    /**
     * Pivot of the blade in 0..1 model space. Scaling about this point keeps the blade base fixed
     * at the emitter while the blade grows upward.
     */
    private static final float BLADE_CENTER_XZ = 0.5F;
    private static final float BLADE_BASE_Y = 0.65F;
    private static final float BLADE_LENGTH_SCALE = 1.1F;
    private static final float BLADE_THICKNESS_SCALE = 1.27F;

    private LightsaberItemRenderer() {
    }

    /**
     * Single public entry point; the pose push at the start is matched by the pop at the end.
     */
    public static void render(
            ItemStack saber,
            ItemDisplayContext context,
            boolean leftHand,
            PoseStack poses,
            MultiBufferSource buffers,
            int packedLight,
            int packedOverlay,
            BakedModel rootModel,
            ItemRenderer itemRenderer
    ) {
        poses.pushPose();
        rootModel.getTransforms().getTransform(context).apply(leftHand, poses);
        // Runs after the display transform and before the centering translate, so any correction
        // rotates about the model's centre.
        applyDarkSwordHandCorrection(saber, context, poses);
        poses.translate(-0.5F, -0.5F, -0.5F);

        // The render type and the foil-aware buffer are fetched once and shared by all hilt parts,
        // so every part gets the same glint.
        RenderType renderType = ItemBlockRenderTypes.getRenderType(saber, true);
        VertexConsumer hiltBuffer = ItemRenderer.getFoilBufferDirect(buffers, renderType, true, saber.hasFoil());
        // Each part is optional and is drawn in the order pommel, grip, switch, emitter, all in
        // the same model space.
        if (LightsaberData.hasPart(saber, LightsaberData.PART_POMMEL)) {
            renderPart(itemRenderer, POMMELS[LightsaberData.pommel(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        }
        if (LightsaberData.hasPart(saber, LightsaberData.PART_GRIP)) {
            renderPart(itemRenderer, GRIPS[LightsaberData.grip(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        }
        if (LightsaberData.hasPart(saber, LightsaberData.PART_SWITCH)) {
            renderPart(itemRenderer, SWITCHES[LightsaberData.saberSwitch(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        }
        if (LightsaberData.hasPart(saber, LightsaberData.PART_EMITTER)) {
            renderPart(itemRenderer, EMITTERS[LightsaberData.emitter(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        }

        // The partial tick lets the blade length be interpolated between game ticks, so extension
        // and retraction animate smoothly.
        float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        float bladeLength = LightsaberData.bladeLength(saber, partialTick);
        // A fully retracted blade is skipped entirely rather than drawn with zero height.
        if (bladeLength > 0.001F) {
            ItemStack bladeCarrier = new ItemStack(BuiltInRegistries.ITEM.get(BLADE_MODEL_ITEM));
            boolean onyxBlade = LightsaberData.crystal(saber) == LightsaberData.CRYSTAL_ONYX;
            // Blade model variant: +2 for the onyx crystal, +1 for the precision emitter
            int bladeModel = (onyxBlade ? 2 : 0)
                    + (LightsaberData.emitter(saber) == 2 ? 1 : 0);
            // Following the variant rule above, an onyx crystal with emitter 2 gives variant 3,
            // and a non-onyx crystal with any other emitter gives 0.
            bladeCarrier.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(bladeModel));
            // The model is resolved from the carrier stack, so its custom model data selects the
            // blade variant.
            BakedModel blade = itemRenderer.getModel(bladeCarrier, null, null, 0);
            boolean firstPerson = isFirstPerson(context);
            boolean shaderPackActive = ShaderPackDetector.isShaderPackInUse();

            // Nested pose so the blade scale is undone at the matching pop and does not affect the
            // outer pose.
            poses.pushPose();
            poses.translate(BLADE_CENTER_XZ, BLADE_BASE_Y, BLADE_CENTER_XZ);
            // Worked example: with length 1.0 the Y scale is 1.1. A point at model y=1.65 ends at
            // 0.65 + 1.0 × 1.1 = 1.75, while y=0.65 stays put.
            poses.scale(BLADE_THICKNESS_SCALE, bladeLength * BLADE_LENGTH_SCALE, BLADE_THICKNESS_SCALE);
            poses.translate(-BLADE_CENTER_XZ, -BLADE_BASE_Y, -BLADE_CENTER_XZ);
            // An onyx blade uses the opaque type; other blades reuse the hilt render type but
            // without foil.
            VertexConsumer bladeBuffer = onyxBlade
                    ? buffers.getBuffer(BLADE_SOLID_RENDER_TYPE)
                    : ItemRenderer.getFoilBufferDirect(buffers, renderType, true, false);
            // Full-bright light makes the blade ignore world and block lighting.
            renderModel(blade, saber, poses, bladeBuffer, LightTexture.FULL_BRIGHT, packedOverlay);
            // Ending the batch here draws the base blade before the glow layers that follow. With
            // a buffer source that is not a BufferSource, nothing is flushed.
            flushRenderType(buffers, onyxBlade ? BLADE_SOLID_RENDER_TYPE : renderType);
            if (shaderPackActive) {
                if (firstPerson) {
                    renderFirstPersonBloom(
                            blade,
                            saber,
                            poses,
                            buffers,
                            packedOverlay,
                            FIRST_PERSON_BLADE_EMISSIVE_RENDER_TYPE
                    );
                } else {
                    renderBladeBloom(
                            blade,
                            saber,
                            poses,
                            buffers,
                            packedOverlay,
                            BLADE_EMISSIVE_RENDER_TYPE
                    );
                }
                // The 2.15 multiplier scales the configured glow strength before it is split into
                // passes.
                renderEmissiveBlade(
                        blade,
                        saber,
                        poses,
                        buffers,
                        packedOverlay,
                        2.15F,
                        firstPerson ? FIRST_PERSON_BLADE_EMISSIVE_RENDER_TYPE : BLADE_EMISSIVE_RENDER_TYPE
                );
                flushRenderType(buffers, firstPerson ? FIRST_PERSON_BLADE_EMISSIVE_RENDER_TYPE : BLADE_EMISSIVE_RENDER_TYPE);
            }
            poses.popPose();
        }

        poses.popPose();
    }

    private static void renderEmissiveBlade(
            BakedModel blade,
            ItemStack saber,
            PoseStack poses,
            MultiBufferSource buffers,
            int packedOverlay,
            float viewMultiplier,
            RenderType emissiveRenderType
    ) {
        // The strength is clamped to 0..6 and split into whole and fractional passes. For example,
        // glow 1.0 × 2.15 = 2.15 gives two full-alpha passes and one pass at alpha 0.15; glow 0
        // gives no passes.
        float strength = Mth.clamp(SswClientConfig.bladeGlowStrength() * viewMultiplier, 0.0F, 6.0F);
        int fullPasses = Mth.floor(strength);
        float partialPass = strength - fullPasses;
        VertexConsumer buffer = buffers.getBuffer(emissiveRenderType);
        for (int pass = 0; pass < fullPasses; pass++) {
            renderModel(blade, saber, poses, buffer, LightTexture.FULL_BRIGHT, packedOverlay, 1.0F, LightsaberItemRenderer::isEmissiveBladeQuad);
        }
        if (partialPass > 0.001F) {
            renderModel(blade, saber, poses, buffer, LightTexture.FULL_BRIGHT, packedOverlay, partialPass, LightsaberItemRenderer::isEmissiveBladeQuad);
        }
    }

    private static void renderBladeBloom(
            BakedModel blade,
            ItemStack saber,
            PoseStack poses,
            MultiBufferSource buffers,
            int packedOverlay,
            RenderType emissiveRenderType
    ) {
        // Bloom strength is clamped to 0..2, and zero or negligible strength returns early. At
        // strength 1 the inner shell gets alpha 0.16 and the outer shell 0.065.
        float strength = Mth.clamp(SswClientConfig.bladeBloomStrength(), 0.0F, 2.0F);
        if (strength <= 0.001F) {
            return;
        }
        VertexConsumer buffer = buffers.getBuffer(emissiveRenderType);
        renderBloomShell(blade, saber, poses, buffer, packedOverlay, 1.035F, 0.16F * strength);
        renderBloomShell(blade, saber, poses, buffer, packedOverlay, 1.080F, 0.065F * strength);
    }

    /**
     * Same scheme as the third-person bloom, but with thinner shells (1.018 and 1.045) and lower
     * alphas for the close first-person view.
     */
    private static void renderFirstPersonBloom(
            BakedModel blade,
            ItemStack saber,
            PoseStack poses,
            MultiBufferSource buffers,
            int packedOverlay,
            RenderType emissiveRenderType
    ) {
        float strength = Mth.clamp(SswClientConfig.bladeBloomStrength(), 0.0F, 2.0F);
        if (strength <= 0.001F) {
            return;
        }
        VertexConsumer buffer = buffers.getBuffer(emissiveRenderType);
        renderBloomShell(blade, saber, poses, buffer, packedOverlay, 1.018F, 0.110F * strength);
        renderBloomShell(blade, saber, poses, buffer, packedOverlay, 1.045F, 0.035F * strength);
    }

    private static void renderBloomShell(
            BakedModel blade,
            ItemStack saber,
            PoseStack poses,
            VertexConsumer buffer,
            int packedOverlay,
            float thickness,
            float alpha
    ) {
        poses.pushPose();
        poses.translate(BLADE_CENTER_XZ, BLADE_BASE_Y, BLADE_CENTER_XZ);
        // The shell widens fully in X and Z but lengthens by only 18% of the extra thickness. For
        // thickness 1.035 the Y scale is 1.0063. The scaling is composed on top of the blade's own
        // length scale already on the stack.
        poses.scale(thickness, 1.0F + ((thickness - 1.0F) * 0.18F), thickness);
        poses.translate(-BLADE_CENTER_XZ, -BLADE_BASE_Y, -BLADE_CENTER_XZ);
        // At maximum bloom strength the alphas stay below 1, but the clamp keeps any value inside
        // the valid range.
        renderModel(blade, saber, poses, buffer, LightTexture.FULL_BRIGHT, packedOverlay, Mth.clamp(alpha, 0.0F, 1.0F), LightsaberItemRenderer::isEmissiveBladeQuad);
        poses.popPose();
    }

    private static void renderPart(
            ItemRenderer renderer,
            String itemPath,
            ItemStack saber,
            PoseStack poses,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay
    ) {
        // The part's item is looked up by id on every call, and its default model is used with no
        // level or entity.
        ItemStack part = new ItemStack(BuiltInRegistries.ITEM.get(id(itemPath)));
        BakedModel model = renderer.getModel(part, null, null, 0);
        renderModel(model, saber, poses, buffer, packedLight, packedOverlay);
    }

    private static boolean isFirstPerson(ItemDisplayContext context) {
        return context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
    }

    /**
     * Only a BufferSource can end a single render type's batch; any other buffer source is left
     * untouched.
     */
    private static void flushRenderType(MultiBufferSource buffers, RenderType renderType) {
        if (buffers instanceof MultiBufferSource.BufferSource bufferSource) {
            bufferSource.endBatch(renderType);
        }
    }

    private static void renderModel(
            BakedModel model,
            ItemStack saber,
            PoseStack poses,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay
    ) {
        // Draws every quad at unchanged alpha.
        renderModel(model, saber, poses, buffer, packedLight, packedOverlay, 1.0F, quad -> true);
    }

    private static void renderModel(
            BakedModel model,
            ItemStack saber,
            PoseStack poses,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay,
            float alphaMultiplier,
            Predicate<BakedQuad> filter
    ) {
        // The seed is reset to 42 before each getQuads call, so randomised model variants come out
        // the same on every face and every frame. Direction-culled faces are drawn first, then the
        // unculled quads returned for a null direction.
        RandomSource random = RandomSource.create();
        for (Direction direction : Direction.values()) {
            random.setSeed(42L);
            renderQuads(model.getQuads(null, direction, random), saber, poses, buffer, packedLight, packedOverlay, alphaMultiplier, filter);
        }
        random.setSeed(42L);
        renderQuads(model.getQuads(null, null, random), saber, poses, buffer, packedLight, packedOverlay, alphaMultiplier, filter);
    }

    private static void renderQuads(
            Iterable<BakedQuad> quads,
            ItemStack saber,
            PoseStack poses,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay,
            float alphaMultiplier,
            Predicate<BakedQuad> filter
    ) {
        // The pose is read once, because the stack does not change while the quads are written.
        PoseStack.Pose pose = poses.last();
        for (BakedQuad quad : quads) {
            if (!filter.test(quad)) {
                continue;
            }
            // Tinted quads take their colour from the tint index via LightsaberBladeColors;
            // untinted quads are opaque white. For example, a colour alpha of 255 with multiplier
            // 0.15 gives a final alpha of 0.15.
            int color = quad.isTinted() ? LightsaberBladeColors.color(saber, quad.getTintIndex()) : 0xFFFFFFFF;
            float alpha = (FastColor.ARGB32.alpha(color) / 255.0F) * alphaMultiplier;
            float red = FastColor.ARGB32.red(color) / 255.0F;
            float green = FastColor.ARGB32.green(color) / 255.0F;
            float blue = FastColor.ARGB32.blue(color) / 255.0F;
            buffer.putBulkData(pose, quad, red, green, blue, alpha, packedLight, packedOverlay);
        }
    }

    // Quads with tint index 1 are excluded from the glow passes
    private static boolean isEmissiveBladeQuad(BakedQuad quad) {
        return !quad.isTinted() || quad.getTintIndex() != 1;
    }

    /**
     * Only for emitter index 2, the third-person hands are turned 90 degrees about Y, in opposite
     * directions for right and left. Every other display context is left unchanged.
     */
    private static void applyDarkSwordHandCorrection(ItemStack saber, ItemDisplayContext context, PoseStack poses) {
        if (LightsaberData.emitter(saber) != 2) {
            return;
        }
        if (context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
            poses.mulPose(Axis.YP.rotationDegrees(-90.0F));
        } else if (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            poses.mulPose(Axis.YP.rotationDegrees(90.0F));
        }
    }

    /**
     * All part and blade item ids are resolved in the "ssw" namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ssw", path);
    }
}
