// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a model ready to draw: quads per side, transforms, overrides.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction direction, RandomSource random);

    boolean isCustomRenderer();

    ItemTransforms getTransforms();

    ItemOverrides getOverrides();
}
