// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a model id with its variant (items use "inventory").
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static final String INVENTORY_VARIANT = "inventory";

    public static ModelResourceLocation inventory(ResourceLocation id) {
        return new ModelResourceLocation(id, INVENTORY_VARIANT);
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
