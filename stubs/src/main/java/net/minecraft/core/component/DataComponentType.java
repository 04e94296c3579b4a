// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a kind of item data component, with its NBT form when it is saved.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    private final Function<T, Tag> encoder;
    private final Function<Tag, T> decoder;

    DataComponentType(Function<T, Tag> encoder, Function<Tag, T> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public Tag encode(T value) {
        return encoder.apply(value);
    }

    // Null when the tag does not hold a value of this component.
    public T decode(Tag tag) {
        return decoder.apply(tag);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }
}
