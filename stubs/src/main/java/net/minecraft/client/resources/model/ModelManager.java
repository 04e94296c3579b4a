// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): loads item model JSON from the classpath and bakes it into quads.
package net.minecraft.client.resources.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

// What is read: "parent" chains, "textures" (layerN), "elements" (from/to, faces with uv, cullface, tintindex;
// element rotation is not applied), "display" transforms and "overrides" predicates. Vanilla's own base models are
// not on the classpath: a missing minecraft:item/* parent counts as item/generated, a missing minecraft:block/*
// parent as a full cube.
public class ModelManager {
    private static final float[][] NO_UV = {};
    private final Map<ResourceLocation, BakedModel> bakedByFile = new HashMap<>();
    private final BakedModel missingModel = new SimpleBakedModel(cube(-1), Map.of(), true, true, true,
            ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);

    public BakedModel getMissingModel() {
        return missingModel;
    }

    // Items use models/item/<path>.json; other variants models/block/<path>.json.
    public BakedModel getModel(ModelResourceLocation location) {
        String folder = ModelResourceLocation.INVENTORY_VARIANT.equals(location.variant()) ? "item/" : "block/";
        return getModelFile(location.id().withPrefix(folder));
    }

    public synchronized BakedModel getModelFile(ResourceLocation modelId) {
        BakedModel model = bakedByFile.get(modelId);
        if (model == null) {
            model = bake(modelId);
            bakedByFile.put(modelId, model);
        }
        return model;
    }

    private BakedModel bake(ResourceLocation modelId) {
        Resolved resolved = new Resolved();
        if (!resolve(modelId, resolved, 0)) {
            return missingModel;
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        if (resolved.elements != null) {
            for (JsonElement element : resolved.elements) {
                bakeElement(element.getAsJsonObject(), unculled, culled);
            }
        } else if (resolved.generated) {
            for (int layer = 0; resolved.textures.containsKey("layer" + layer); layer++) {
                unculled.add(quad(Direction.SOUTH, 0, 0, 7.5F, 16, 16, 8.5F, layer, NO_UV));
                unculled.add(quad(Direction.NORTH, 0, 0, 7.5F, 16, 16, 8.5F, layer, NO_UV));
            }
        } else if (resolved.fullCube) {
            for (Direction direction : Direction.values()) {
                culled.computeIfAbsent(direction, key -> new ArrayList<>()).add(quad(direction, 0, 0, 0, 16, 16, 16, -1, NO_UV));
            }
        }
        List<ItemOverrides.Override> overrides = new ArrayList<>();
        if (resolved.overrides != null) {
            for (JsonElement entry : resolved.overrides) {
                JsonObject override = entry.getAsJsonObject();
                Map<String, Float> predicates = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> predicate : override.getAsJsonObject("predicate").entrySet()) {
                    predicates.put(predicate.getKey(), predicate.getValue().getAsFloat());
                }
                ResourceLocation target = ResourceLocation.parse(override.get("model").getAsString());
                overrides.add(new ItemOverrides.Override(predicates, getModelFile(target)));
            }
        }
        return new SimpleBakedModel(unculled, culled, resolved.ambientOcclusion, !resolved.generated, !resolved.generated,
                transforms(resolved.display), overrides.isEmpty() ? ItemOverrides.EMPTY : new ItemOverrides(overrides));
    }

    // Walks the parent chain: child values win, textures and display merge, the nearest elements and overrides count.
    private boolean resolve(ResourceLocation modelId, Resolved into, int depth) {
        JsonObject json = read(modelId);
        if (json == null) {
            if (depth == 0 || !modelId.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
                return depth > 0;
            }
            into.generated |= modelId.getPath().startsWith("item/") || modelId.getPath().startsWith("builtin/generated");
            into.fullCube |= modelId.getPath().startsWith("block/");
            return true;
        }
        if (json.has("textures")) {
            for (Map.Entry<String, JsonElement> texture : json.getAsJsonObject("textures").entrySet()) {
                into.textures.putIfAbsent(texture.getKey(), texture.getValue().getAsString());
            }
        }
        if (json.has("display")) {
            for (Map.Entry<String, JsonElement> display : json.getAsJsonObject("display").entrySet()) {
                into.display.putIfAbsent(display.getKey(), display.getValue().getAsJsonObject());
            }
        }
        if (into.elements == null && json.has("elements")) {
            into.elements = json.getAsJsonArray("elements");
        }
        if (into.overrides == null && json.has("overrides")) {
            into.overrides = json.getAsJsonArray("overrides");
        }
        if (json.has("ambientocclusion")) {
            into.ambientOcclusion &= json.get("ambientocclusion").getAsBoolean();
        }
        if (json.has("parent") && depth < 16) {
            ResourceLocation parent = ResourceLocation.parse(json.get("parent").getAsString());
            if (parent.getPath().equals("builtin/generated")) {
                into.generated = true;
            } else {
                resolve(parent, into, depth + 1);
            }
        }
        return true;
    }

    private static JsonObject read(ResourceLocation modelId) {
        String path = "assets/" + modelId.getNamespace() + "/models/" + modelId.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModelManager.class.getClassLoader();
        }
        try (InputStream input = loader.getResourceAsStream(path)) {
            if (input == null) {
                return null;
            }
            try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Bad model file " + path, exception);
        }
    }

    private static void bakeElement(JsonObject element, List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled) {
        float[] from = floats(element.getAsJsonArray("from"));
        float[] to = floats(element.getAsJsonArray("to"));
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
            Direction direction = Direction.byName(entry.getKey());
            JsonObject face = entry.getValue().getAsJsonObject();
            int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() : -1;
            float[][] uv = face.has("uv") ? new float[][] {floats(face.getAsJsonArray("uv"))} : NO_UV;
            BakedQuad quad = quad(direction, from[0], from[1], from[2], to[0], to[1], to[2], tint, uv);
            if (face.has("cullface")) {
                culled.computeIfAbsent(Direction.byName(face.get("cullface").getAsString()), key -> new ArrayList<>()).add(quad);
            } else {
                unculled.add(quad);
            }
        }
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int index = 0; index < values.length; index++) {
            values[index] = array.get(index).getAsFloat();
        }
        return values;
    }

    // The face of the box (in 1/16 block units) that looks towards `direction`, corners counter-clockwise.
    private static BakedQuad quad(Direction direction, float x0, float y0, float z0, float x1, float y1, float z1, int tint, float[][] uv) {
        float[][] corners = switch (direction) {
            case DOWN -> new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
        float[] box = uv.length > 0 ? uv[0] : new float[] {0, 0, 16, 16};
        float[][] uvs = {{box[0], box[1]}, {box[0], box[3]}, {box[2], box[3]}, {box[2], box[1]}};
        int[] vertices = new int[32];
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * 8;
            vertices[offset] = Float.floatToRawIntBits(corners[vertex][0] / 16.0F);
            vertices[offset + 1] = Float.floatToRawIntBits(corners[vertex][1] / 16.0F);
            vertices[offset + 2] = Float.floatToRawIntBits(corners[vertex][2] / 16.0F);
            vertices[offset + 3] = -1;
            vertices[offset + 4] = Float.floatToRawIntBits(uvs[vertex][0] / 16.0F);
            vertices[offset + 5] = Float.floatToRawIntBits(uvs[vertex][1] / 16.0F);
        }
        return new BakedQuad(vertices, tint, direction, true);
    }

    private static List<BakedQuad> cube(int tint) {
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            quads.add(quad(direction, 0, 0, 0, 16, 16, 16, tint, NO_UV));
        }
        return quads;
    }

    private static ItemTransforms transforms(Map<String, JsonObject> display) {
        ItemTransform thirdRight = transform(display.get("thirdperson_righthand"));
        ItemTransform thirdLeft = display.containsKey("thirdperson_lefthand") ? transform(display.get("thirdperson_lefthand")) : thirdRight;
        ItemTransform firstRight = transform(display.get("firstperson_righthand"));
        ItemTransform firstLeft = display.containsKey("firstperson_lefthand") ? transform(display.get("firstperson_lefthand")) : firstRight;
        return new ItemTransforms(thirdLeft, thirdRight, firstLeft, firstRight, transform(display.get("head")),
                transform(display.get("gui")), transform(display.get("ground")), transform(display.get("fixed")));
    }

    // Translation is given in pixels (1/16 block) and kept within +-5 blocks; scale within +-4.
    private static ItemTransform transform(JsonObject json) {
        if (json == null) {
            return ItemTransform.NO_TRANSFORM;
        }
        Vector3f rotation = vector(json, "rotation", 0.0F);
        Vector3f translation = vector(json, "translation", 0.0F).mul(0.0625F);
        translation.set(clamp(translation.x, 5.0F), clamp(translation.y, 5.0F), clamp(translation.z, 5.0F));
        Vector3f scale = vector(json, "scale", 1.0F);
        scale.set(clamp(scale.x, 4.0F), clamp(scale.y, 4.0F), clamp(scale.z, 4.0F));
        return new ItemTransform(rotation, translation, scale);
    }

    private static float clamp(float value, float limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    private static Vector3f vector(JsonObject json, String key, float fallback) {
        if (!json.has(key)) {
            return new Vector3f(fallback);
        }
        float[] values = floats(json.getAsJsonArray(key));
        return new Vector3f(values[0], values[1], values[2]);
    }

    private static final class Resolved {
        final Map<String, String> textures = new HashMap<>();
        final Map<String, JsonObject> display = new HashMap<>();
        JsonArray elements;
        JsonArray overrides;
        boolean generated;
        boolean fullCube;
        boolean ambientOcclusion = true;
    }
}
