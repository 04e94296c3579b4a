/*
 * Draws a lightsaber item stack by building its hilt from four separate part item models, chosen
 * by indexes stored on the stack. While the blade is extended, it then draws a scaled blade model
 * twice: once in a plain or solid pass and once in an emissive pass. render is the entry point: it
 * applies the display transform, nests pose pushes so the blade scaling never leaks into the hilt,
 * and sends every model through renderModel and renderQuads. renderQuads colours tinted quads from
 * LightsaberBladeColors. Part and blade models are looked up in the item registry under the "ssw"
 * namespace.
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

import pl.nordetec.ssw.item.LightsaberData;

public final class LightsaberItemRenderer {
    /**
     * Each array is indexed directly by the part index LightsaberData returns for the stack, so an
     * index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] EMITTERS = {"blade_emitter", "shrouded_emitter", "precision_emitter", "fulcrum_emitter", "negotiator_emitter"};
    private static final String[] SWITCHES = {"control_box_switch", "ring_switch", "slim_switch", "fulcrum_switch", "negotiator_switch"};
    private static final String[] GRIPS = {"ridged_grip", "leather_grip", "alloy_grip", "fulcrum_grip", "negotiator_grip"};
    private static final String[] POMMELS = {"ring_pommel", "vented_pommel", "capped_pommel", "fulcrum_pommel", "negotiator_pommel"};
    /**
     * Registry item whose model carries the blade variants; render puts custom model data on a
     * fresh stack of it to choose one.
     */
    private static final ResourceLocation BLADE_MODEL_ITEM = id("anakin_hilt");
    private static final RenderType BLADE_SOLID_RENDER_TYPE = RenderType.entitySolid(InventoryMenu.BLOCK_ATLAS);
    private static final RenderType BLADE_EMISSIVE_RENDER_TYPE = RenderType.eyes(InventoryMenu.BLOCK_ATLAS);
    /**
     * The blade is scaled about the point (0.5, 0.65, 0.5) in model space, so the blade base stays
     * fixed while its length and thickness change.
     */
    private static final float BLADE_CENTER_XZ = 0.5F;
    private static final float BLADE_BASE_Y = 0.65F;
    /**
     * A blade length of 0.5 gives a Y scale of 0.5 × 1.10 = 0.55.
     */
    private static final float BLADE_LENGTH_SCALE = 1.10F;
    private static final float BLADE_THICKNESS_SCALE = 1.17F;

    private LightsaberItemRenderer() {
    }

    public static void render(ItemStack saber, ItemDisplayContext context, boolean leftHand, PoseStack poses, MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel rootModel, ItemRenderer itemRenderer) {
        poses.pushPose();
        rootModel.getTransforms().getTransform(context).apply(leftHand, poses);
        applyDarkSwordHandCorrection(saber, context, poses);
        // Item models span 0 to 1, so this shift puts their centre on the point the display
        // transform was built around.
        poses.translate(-0.5F, -0.5F, -0.5F);
        RenderType renderType = ItemBlockRenderTypes.getRenderType(saber, true);
        // All four hilt parts share this buffer, which adds the enchantment glint when the saber
        // has foil.
        VertexConsumer hiltBuffer = ItemRenderer.getFoilBufferDirect(buffers, renderType, true, saber.hasFoil());
        // No translation happens between parts, so each part's position comes only from its own
        // model.
        renderPart(itemRenderer, POMMELS[LightsaberData.pommel(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        renderPart(itemRenderer, GRIPS[LightsaberData.grip(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        renderPart(itemRenderer, SWITCHES[LightsaberData.saberSwitch(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        renderPart(itemRenderer, EMITTERS[LightsaberData.emitter(saber)], saber, poses, hiltBuffer, packedLight, packedOverlay);
        float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        float bladeLength = LightsaberData.bladeLength(saber, partialTick);
        // A retracted or nearly retracted blade is skipped, which avoids drawing geometry squashed
        // to zero height.
        if (bladeLength > 0.001F) {
            ItemStack bladeCarrier = new ItemStack(BuiltInRegistries.ITEM.get(BLADE_MODEL_ITEM));
            boolean onyxBlade = LightsaberData.crystal(saber) == LightsaberData.CRYSTAL_ONYX;
            // Custom model data picks the blade variant: +2 for the onyx blade, +1 for emitter 2
            int bladeModel = (onyxBlade ? 2 : 0) + (LightsaberData.emitter(saber) == 2 ? 1 : 0);
            bladeCarrier.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(bladeModel));
            BakedModel blade = itemRenderer.getModel(bladeCarrier, null, null, 0);
            poses.pushPose();
            // Translate, scale, translate back: a vertex at Y 1.65 ends up at 0.65 + 1.0 ×
            // bladeLength × 1.10.
            poses.translate(BLADE_CENTER_XZ, BLADE_BASE_Y, BLADE_CENTER_XZ);
            poses.scale(BLADE_THICKNESS_SCALE, bladeLength * BLADE_LENGTH_SCALE, BLADE_THICKNESS_SCALE);
            poses.translate(-BLADE_CENTER_XZ, -BLADE_BASE_Y, -BLADE_CENTER_XZ);
            // Onyx blades draw opaque with the solid entity type; others reuse the hilt render
            // type with the glint forced off.
            VertexConsumer bladeBuffer = onyxBlade
                    ? buffers.getBuffer(BLADE_SOLID_RENDER_TYPE)
                    : ItemRenderer.getFoilBufferDirect(buffers, renderType, true, false);
            // FULL_BRIGHT packs block and sky light of 15, so the blade ignores world lighting.
            renderModel(blade, saber, poses, bladeBuffer, LightTexture.FULL_BRIGHT, packedOverlay);
            // Second pass over the same blade model in the eyes render type, skipping quads
            // rejected by isEmissiveBladeQuad.
            VertexConsumer emissiveBladeBuffer = buffers.getBuffer(BLADE_EMISSIVE_RENDER_TYPE);
            renderModel(blade, saber, poses, emissiveBladeBuffer, LightTexture.FULL_BRIGHT, packedOverlay, 1.0F, LightsaberItemRenderer::isEmissiveBladeQuad);
            // Restores the hilt pose before the outer pop undoes the display transform.
            poses.popPose();
        }
        poses.popPose();
    }

    private static void renderPart(ItemRenderer renderer, String itemPath, ItemStack saber, PoseStack poses, VertexConsumer buffer, int packedLight, int packedOverlay) {
        ItemStack part = new ItemStack(BuiltInRegistries.ITEM.get(id(itemPath)));
        BakedModel model = renderer.getModel(part, null, null, 0);
        renderModel(model, saber, poses, buffer, packedLight, packedOverlay);
    }

    private static void renderModel(BakedModel model, ItemStack saber, PoseStack poses, VertexConsumer buffer, int packedLight, int packedOverlay) {
        // Full alpha and a filter that accepts every quad.
        renderModel(model, saber, poses, buffer, packedLight, packedOverlay, 1.0F, quad -> true);
    }

    private static void renderModel(BakedModel model, ItemStack saber, PoseStack poses, VertexConsumer buffer, int packedLight, int packedOverlay, float alphaMultiplier, Predicate<BakedQuad> filter) {
        RandomSource random = RandomSource.create();
        for (Direction direction : Direction.values()) {
            // The seed is reset before every getQuads call, so models that pick quads at random
            // return the same ones each frame.
            random.setSeed(42L);
            renderQuads(model.getQuads(null, direction, random), saber, poses, buffer, packedLight, packedOverlay, alphaMultiplier, filter);
        }
        random.setSeed(42L);
        // The null face holds quads not tied to any side, drawn after the six faces.
        renderQuads(model.getQuads(null, null, random), saber, poses, buffer, packedLight, packedOverlay, alphaMultiplier, filter);
    }

    private static void renderQuads(Iterable<BakedQuad> quads, ItemStack saber, PoseStack poses, VertexConsumer buffer, int packedLight, int packedOverlay, float alphaMultiplier, Predicate<BakedQuad> filter) {
        // The pose is read once, so the stack must not change while the quads are being written.
        PoseStack.Pose pose = poses.last();
        for (BakedQuad quad : quads) {
            if (!filter.test(quad)) {
                continue;
            }
            // Untinted quads get opaque white, which leaves their texture colours unchanged.
            int color = quad.isTinted() ? LightsaberBladeColors.color(saber, quad.getTintIndex()) : 0xFFFFFFFF;
            // A colour alpha of 128 with multiplier 1.0 gives about 0.502.
            float alpha = FastColor.ARGB32.alpha(color) / 255.0F * alphaMultiplier;
            float red = FastColor.ARGB32.red(color) / 255.0F;
            float green = FastColor.ARGB32.green(color) / 255.0F;
            float blue = FastColor.ARGB32.blue(color) / 255.0F;
            buffer.putBulkData(pose, quad, red, green, blue, alpha, packedLight, packedOverlay);
        }
    }

    // Quads tinted with index 1 are left out of the emissive pass
    private static boolean isEmissiveBladeQuad(BakedQuad quad) {
        return !quad.isTinted() || quad.getTintIndex() != 1;
    }

    private static void applyDarkSwordHandCorrection(ItemStack saber, ItemDisplayContext context, PoseStack poses) {
        // Only emitter index 2 gets this correction; every other emitter keeps the stock display
        // transform.
        if (LightsaberData.emitter(saber) != 2) {
            return;
        }

        if (context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
            // Opposite angles for the two third-person hands keep the correction mirrored; other
            // display contexts are left alone.
            poses.mulPose(Axis.YP.rotationDegrees(-90.0F));
        } else if (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            poses.mulPose(Axis.YP.rotationDegrees(90.0F));
        }
    }

    private static ResourceLocation id(String path) {
        // Every part and blade item looked up by this renderer lives in the "ssw" namespace.
        return ResourceLocation.fromNamespaceAndPath("ssw", path);
    }
}
