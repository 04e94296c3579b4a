// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a vertex buffer that keeps every vertex it is given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    /**
     * Mode and format are ignored, and every vertex keeps all attributes, whereas Minecraft's
     * builder writes only the elements its format declares.
     */
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        current = new Vertex();
        current.x = x;
        current.y = y;
        current.z = z;
        vertices.add(current);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        vertex().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        vertex().u = u;
        vertex().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        vertex().overlay = u & 0xFFFF | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        vertex().light = u & 0xFFFF | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        vertex().normalX = x;
        vertex().normalY = y;
        vertex().normalZ = z;
        return this;
    }

    private Vertex vertex() {
        if (current == null) {
            throw new IllegalStateException("Not building a vertex");
        }
        return current;
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    // One recorded vertex: position after the pose, ARGB colour, texture uv, packed overlay and light, normal.
    public static final class Vertex {
        public float x;
        public float y;
        public float z;
        public int color = 0xFFFFFFFF;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public float normalX;
        public float normalY;
        public float normalZ;
    }
}
