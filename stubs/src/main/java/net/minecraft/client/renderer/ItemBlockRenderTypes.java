// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the render type an item model is drawn with.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public class ItemBlockRenderTypes {
    // Block items draw cut out; other items translucent, culled unless asked otherwise.
    public static RenderType getRenderType(ItemStack stack, boolean cull) {
        if (stack.getItem() instanceof BlockItem) {
            return RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
        }
        return cull ? RenderType.entityTranslucentCull(TextureAtlas.LOCATION_BLOCKS)
                : RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS);
    }
}
