// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

public enum CraftingBookCategory {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.xmap(CraftingBookCategory::byName, CraftingBookCategory::getSerializedName);

    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return name;
    }

    private static CraftingBookCategory byName(String name) {
        return Arrays.stream(values()).filter(category -> category.name.equals(name)).findFirst()
                .orElseThrow(() -> new JsonParseException("Unknown crafting category: " + name));
    }
}
