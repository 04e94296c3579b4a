// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the baked models; the mod ships no model files, so every model is the missing-model cube.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/**
 * Answers every lookup with one shared unit cube: six untinted quads, all unculled, no transforms
 * or overrides.
 */
public class ModelManager {
    private final BakedModel missingModel = new SimpleBakedModel(cube(), Map.of(), true, true, true,
            ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);

    public BakedModel getMissingModel() {
        return missingModel;
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return missingModel;
    }

    public BakedModel getModelFile(ResourceLocation modelId) {
        return missingModel;
    }

    // The face of the unit cube that looks towards `direction`, corners counter-clockwise, the whole texture on it.
    private static BakedQuad quad(Direction direction) {
        float[][] corners = switch (direction) {
            case DOWN -> new float[][] {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][] {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][] {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][] {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][] {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        float[][] uvs = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        int[] vertices = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * 8;
            vertices[offset] = Float.floatToRawIntBits(corners[vertex][0]);
            vertices[offset + 1] = Float.floatToRawIntBits(corners[vertex][1]);
            vertices[offset + 2] = Float.floatToRawIntBits(corners[vertex][2]);
            vertices[offset + 3] = -1;
            // U and V span the whole texture, 0 to 1, where Minecraft's baked quads hold the
            // sprite's atlas coordinates.
            vertices[offset + 4] = Float.floatToRawIntBits(uvs[vertex][0]);
            vertices[offset + 5] = Float.floatToRawIntBits(uvs[vertex][1]);
        }
        return new BakedQuad(vertices, -1, direction, true);
    }

    private static List<BakedQuad> cube() {
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            quads.add(quad(direction));
        }
        return quads;
    }
}
