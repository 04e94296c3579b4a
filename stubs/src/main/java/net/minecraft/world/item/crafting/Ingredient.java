// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the items a recipe slot accepts (JSON: {"item": id} or a list of them).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.of(Ingredient::fromJson, Ingredient::toJson);

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    @Override
    public boolean test(ItemStack stack) {
        return stack != null && !stack.isEmpty() && items.contains(stack.getItem());
    }

    // Item entries only: this host has no item tags.
    private static Ingredient fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement entry : json.getAsJsonArray()) {
                items.add(item(Codec.object(entry)));
            }
        } else {
            items.add(item(Codec.object(json)));
        }
        if (items.isEmpty()) {
            throw new JsonParseException("Item array cannot be empty, at least one item must be defined");
        }
        return new Ingredient(items);
    }

    private static Item item(JsonObject entry) {
        // An entry such as {"tag": id} fails here, whereas Minecraft reads it as every item in
        // that item tag.
        if (!entry.has("item")) {
            throw new JsonParseException("Unsupported ingredient entry (only \"item\" is known here): " + entry);
        }
        ResourceLocation id = ResourceLocation.parse(entry.get("item").getAsString());
        Item item = BuiltInRegistries.ITEM.get(id);
        if (!BuiltInRegistries.ITEM.containsKey(id) || item == Items.AIR) {
            throw new JsonParseException("Unknown item '" + id + "'");
        }
        return item;
    }

    private static JsonElement toJson(Ingredient ingredient) {
        JsonArray array = new JsonArray();
        for (Item item : ingredient.items) {
            JsonObject entry = new JsonObject();
            entry.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
            array.add(entry);
        }
        return array.size() == 1 ? array.get(0) : array;
    }
}
