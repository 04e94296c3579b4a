// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): world rendering: light lookups, dirty sections, entities each frame.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class LevelRenderer {
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final RenderBuffers renderBuffers;
    private final Set<DirtySection> dirtySections = new LinkedHashSet<>();
    private final Set<DirtySection> rebuiltSections = new LinkedHashSet<>();
    private ClientLevel level;

    /**
     * The minecraft argument is not kept here, whereas Minecraft's renderer stores it.
     */
    public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher,
                         BlockEntityRenderDispatcher blockEntityRenderDispatcher, RenderBuffers renderBuffers) {
        this.entityRenderDispatcher = entityRenderDispatcher;
        this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
        this.renderBuffers = renderBuffers;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        dirtySections.clear();
    }

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return getLightColor(level, level.getBlockState(pos), pos);
    }

    // Sky light in the high half, block light (at least the block's own emission) in the low half.
    public static int getLightColor(BlockAndTintGetter level, BlockState state, BlockPos pos) {
        // Unlike Minecraft, no emissive-rendering check comes first, so a state that Minecraft
        // would light at full brightness gets only its sky and block light here.
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = level.getBrightness(LightLayer.BLOCK, pos);
        int emission = state.getLightEmission();
        if (block < emission) {
            block = emission;
        }
        return sky << 20 | block << 4;
    }

    public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
        for (int z = sectionZ - 1; z <= sectionZ + 1; z++) {
            for (int x = sectionX - 1; x <= sectionX + 1; x++) {
                for (int y = sectionY - 1; y <= sectionY + 1; y++) {
                    setSectionDirty(x, y, z);
                }
            }
        }
    }

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(new DirtySection(sectionX, sectionY, sectionZ));
    }

    /**
     * Empty in this stub, while Minecraft's tick advances the renderer's tick counter.
     */
    public void tick() {
    }

    // Rebuilds the dirty sections, then draws every entity (except the camera entity seen from inside) and
    // every block entity that has a renderer.
    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
                            LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        if (level == null) {
            return;
        }
        // Dirty sections are only moved into rebuiltSections here; no terrain is meshed or drawn,
        // and sky, weather and particles are skipped, all of which Minecraft's renderLevel does.
        rebuiltSections.clear();
        rebuiltSections.addAll(dirtySections);
        dirtySections.clear();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        blockEntityRenderDispatcher.prepare(level, camera);
        entityRenderDispatcher.prepare(level, camera, null);
        Vec3 cameraPosition = camera.getPosition();
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(new Quaternionf().rotationXYZ(camera.getXRot() * Mth.DEG_TO_RAD,
                (camera.getYRot() + 180.0F) * Mth.DEG_TO_RAD, 0.0F));
        MultiBufferSource.BufferSource bufferSource = renderBuffers.bufferSource();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == camera.getEntity() && !camera.isDetached()) {
                continue;
            }
            renderEntity(entity, cameraPosition.x, cameraPosition.y, cameraPosition.z, partialTick, poseStack, bufferSource);
        }
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockPos pos = blockEntity.getBlockPos();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - cameraPosition.x, pos.getY() - cameraPosition.y, pos.getZ() - cameraPosition.z);
            blockEntityRenderDispatcher.render(blockEntity, partialTick, poseStack, bufferSource);
            poseStack.popPose();
        }
        bufferSource.endBatch();
    }

    private void renderEntity(Entity entity, double cameraX, double cameraY, double cameraZ, float partialTick,
                              PoseStack poseStack, MultiBufferSource bufferSource) {
        double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
        double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
        double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        entityRenderDispatcher.render(entity, x - cameraX, y - cameraY, z - cameraZ, yaw, partialTick, poseStack, bufferSource,
                entityRenderDispatcher.getPackedLightCoords(entity, partialTick));
    }

    public record DirtySection(int x, int y, int z) {
    }
}
