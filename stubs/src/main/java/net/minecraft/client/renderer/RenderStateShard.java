// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): named pieces of render state; the host has no GL, so setting one up runs only its own runnables.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /**
     * Every shard here sets up and clears with this no-op, whereas Minecraft's shards change
     * render state through RenderSystem.
     */
    private static final Runnable NONE = () -> {
    };
    protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard("rendertype_eyes");
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive_transparency");
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) {
            super("shader[" + shader + "]", NONE, NONE);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, NONE, NONE);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        /**
         * depthFunction is ignored here, while Minecraft's shard passes it to the depth test.
         */
        public DepthTestStateShard(String functionName, int depthFunction) {
            super("depth_test[" + functionName + "]", NONE, NONE);
        }
    }

    public static class BooleanStateShard extends RenderStateShard {
        public BooleanStateShard(String name, boolean enabled) {
            super(name + "[" + enabled + "]", NONE, NONE);
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean useCull) {
            super("cull", useCull);
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean useLightmap) {
            super("lightmap", useLightmap);
        }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        public OverlayStateShard(boolean useOverlay) {
            super("overlay", useOverlay);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask[color=" + writeColor + ", depth=" + writeDepth + "]", NONE, NONE);
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        /**
         * blur and mipmap are ignored and nothing is bound, while Minecraft's shard binds the
         * texture and sets its filtering.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", NONE, NONE);
        }
    }
}
