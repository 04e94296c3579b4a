// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a posed model part (rotations, offset) with boxes and children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
    }

    public void copyFrom(ModelPart other) {
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
        x = other.x;
        y = other.y;
        z = other.z;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            for (Cube cube : cubes) {
                cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    // Offsets are in pixels (1/16 block); rotations apply Z, then Y, then X.
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    // An axis-aligned box in pixels; drawn as six quads.
    public static class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        /**
         * Only an origin and a size are taken. Unlike Minecraft's cube there is no texture offset,
         * inflation or mirroring, so an enlarged layer such as the hat is built with bigger sizes
         * instead.
         */
        public Cube(float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ) {
            this.minX = originX;
            this.minY = originY;
            this.minZ = originZ;
            this.maxX = originX + dimensionX;
            this.maxY = originY + dimensionY;
            this.maxZ = originZ + dimensionZ;
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            float x0 = minX / 16.0F;
            float y0 = minY / 16.0F;
            float z0 = minZ / 16.0F;
            float x1 = maxX / 16.0F;
            float y1 = maxY / 16.0F;
            float z1 = maxZ / 16.0F;
            face(pose, buffer, packedLight, packedOverlay, color, 0, -1, 0, new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}});
            face(pose, buffer, packedLight, packedOverlay, color, 0, 1, 0, new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}});
            face(pose, buffer, packedLight, packedOverlay, color, 0, 0, -1, new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}});
            face(pose, buffer, packedLight, packedOverlay, color, 0, 0, 1, new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}});
            face(pose, buffer, packedLight, packedOverlay, color, -1, 0, 0, new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}});
            face(pose, buffer, packedLight, packedOverlay, color, 1, 0, 0, new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}});
        }

        private static void face(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color,
                                 float normalX, float normalY, float normalZ, float[][] corners) {
            // Every face maps the whole 0 to 1 texture square, whereas Minecraft takes each face's
            // UVs from the cube's texture offset and sizes. A skin laid out for the vanilla
            // texture layout therefore does not line up here.
            float[][] uvs = {{0.0F, 0.0F}, {0.0F, 1.0F}, {1.0F, 1.0F}, {1.0F, 0.0F}};
            for (int vertex = 0; vertex < 4; vertex++) {
                buffer.addVertex(pose, corners[vertex][0], corners[vertex][1], corners[vertex][2])
                        .setColor(color)
                        .setUv(uvs[vertex][0], uvs[vertex][1])
                        .setOverlay(overlay)
                        .setLight(light)
                        .setNormal(pose, normalX, normalY, normalZ);
            }
        }
    }
}
