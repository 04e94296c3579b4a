// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a mapped registry answering its default entry (e.g. air) for unknown ids and values.
package net.minecraft.core;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    // Loads the class that registers the default entry (Items, Blocks) the first time it is needed.
    private final Supplier<T> defaultValue;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, Supplier<T> defaultValue) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
        this.defaultValue = defaultValue;
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public T get(ResourceLocation id) {
        T value = super.get(id);
        return value == null ? defaultValue.get() : value;
    }
}
