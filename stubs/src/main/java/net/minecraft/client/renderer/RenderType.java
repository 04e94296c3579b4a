// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a render pass (vertex layout, primitive mode, state); buffers are grouped by it.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, Map<ResourceLocation, RenderType>> BY_TEXTURE = new ConcurrentHashMap<>();
    private static final RenderType LIGHTNING = new Composite("lightning", DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, 1536, false, true);
    private static final RenderType DEBUG_STRUCTURE_QUADS = new Composite("debug_structure_quads",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true);

    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /**
     * bufferSize, affectsCrumbling and sortOnUpload are dropped here, while Minecraft's render
     * types keep them for buffer sizing, crumbling overlays and translucent sorting.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    // One instance per (kind, texture), as the vanilla factories memoize them.
    private static RenderType entityType(String name, ResourceLocation texture, boolean crumbling, boolean sort) {
        // Each type built here carries no shader, texture, transparency, lightmap or overlay
        // state, unlike Minecraft's composite types, whose setup applies those shards.
        return BY_TEXTURE.computeIfAbsent(name, key -> new ConcurrentHashMap<>()).computeIfAbsent(texture,
                location -> new Composite(name + "[" + location + "]", DefaultVertexFormat.NEW_ENTITY,
                        VertexFormat.Mode.QUADS, 1536, crumbling, sort));
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return entityType("entity_solid", texture, true, false);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return entityType("entity_cutout", texture, true, false);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entityType("entity_cutout_no_cull", texture, true, false);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return entityType("entity_translucent_cull", texture, true, true);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return entityType("item_entity_translucent_cull", texture, true, true);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return entityType("eyes", texture, false, true);
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType debugStructureQuads() {
        return DEBUG_STRUCTURE_QUADS;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    private static final class Composite extends RenderType {
        private static final Runnable NONE = () -> {
        };

        Composite(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean crumbling, boolean sort) {
            super(name, format, mode, bufferSize, crumbling, sort, NONE, NONE);
        }
    }
}
