// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the item data components the mod and its items use.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Minecraft registers many more components and saves them with codecs, but this stub has only
 * these, each stored as one NBT tag and read back as null when the tag is of the wrong kind.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            CustomData::copyTag, tag -> tag instanceof CompoundTag compound ? CustomData.of(compound) : null);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = integer("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = integer("max_damage");
    public static final DataComponentType<Integer> DAMAGE = integer("damage");
    // The name is kept as its plain text.
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            name -> StringTag.valueOf(name.getString()), tag -> tag instanceof StringTag text ? Component.literal(text.getAsString()) : null);
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data",
            data -> IntTag.valueOf(data.value()), tag -> tag instanceof NumericTag number ? new CustomModelData(number.getAsInt()) : null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers",
            ItemAttributeModifiers::save, ItemAttributeModifiers::load);

    private DataComponents() {
    }

    private static DataComponentType<Integer> integer(String name) {
        return register(name, IntTag::valueOf, tag -> tag instanceof NumericTag number ? number.getAsInt() : null);
    }

    private static <T> DataComponentType<T> register(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                new DataComponentType<>(encoder, decoder));
    }
}
