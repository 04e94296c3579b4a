// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the recipe book tab of a cooking recipe.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

public enum CookingBookCategory {
    FOOD("food"),
    BLOCKS("blocks"),
    MISC("misc");

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.xmap(CookingBookCategory::byName, CookingBookCategory::getSerializedName);

    private final String name;

    CookingBookCategory(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return name;
    }

    private static CookingBookCategory byName(String name) {
        return Arrays.stream(values()).filter(category -> category.name.equals(name)).findFirst()
                .orElseThrow(() -> new JsonParseException("Unknown cooking category: " + name));
    }
}
