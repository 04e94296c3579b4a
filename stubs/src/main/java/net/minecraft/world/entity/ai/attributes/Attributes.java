// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the vanilla attributes the mod touches.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only four of Minecraft's attributes, and none is marked syncable here, while Minecraft
 * syncs attack speed, max health and movement speed to clients.
 */
public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage",
            new RangedAttribute("attribute.name.generic.attack_damage", 2.0D, 0.0D, 2048.0D));
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed",
            new RangedAttribute("attribute.name.generic.attack_speed", 4.0D, 0.0D, 1024.0D));
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health",
            new RangedAttribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D));
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed",
            new RangedAttribute("attribute.name.generic.movement_speed", 0.7D, 0.0D, 1024.0D));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name), attribute);
    }
}
