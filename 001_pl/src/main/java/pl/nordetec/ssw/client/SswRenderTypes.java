/*
 * Builds a custom RenderType for the first-person blade's emissive layer; subclassing RenderType
 * gives access to its protected render state shards.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class SswRenderTypes extends RenderType {
   private SswRenderTypes(String name, Runnable setup, Runnable clear) {
      // Entity vertex format drawn as quads with a 1536 byte buffer, not used for crumbling, and
      // sorted on upload.
      super(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true, setup, clear);
   }

   /**
    * Additive, unlit emission layer for the first-person blade; it uses no lightmap, so scene
    * lighting does not dim it.
    */
   public static RenderType firstPersonBladeEmission(ResourceLocation atlas) {
      // A new texture shard, without blur or mipmaps, is made on each call, so each call also
      // returns a new RenderType instance.
      RenderStateShard.TextureStateShard texture = new RenderStateShard.TextureStateShard(atlas, false, false);
      Runnable setup = () -> {
         RENDERTYPE_EYES_SHADER.setupRenderState();
         texture.setupRenderState();
         ADDITIVE_TRANSPARENCY.setupRenderState();
         LEQUAL_DEPTH_TEST.setupRenderState();
         NO_CULL.setupRenderState();
         NO_LIGHTMAP.setupRenderState();
         OVERLAY.setupRenderState();
         COLOR_WRITE.setupRenderState();
      };
      // Clears the shards in the reverse of the order setup applied them.
      Runnable clear = () -> {
         COLOR_WRITE.clearRenderState();
         OVERLAY.clearRenderState();
         NO_LIGHTMAP.clearRenderState();
         NO_CULL.clearRenderState();
         LEQUAL_DEPTH_TEST.clearRenderState();
         ADDITIVE_TRANSPARENCY.clearRenderState();
         texture.clearRenderState();
         RENDERTYPE_EYES_SHADER.clearRenderState();
      };
      return new SswRenderTypes("ssw_first_person_blade_emission", setup, clear);
   }
}
