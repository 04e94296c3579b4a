// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the custom statistics the mod awards.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final ResourceLocation INTERACT_WITH_FURNACE = ResourceLocation.withDefaultNamespace("interact_with_furnace");

    private Stats() {
    }
}
