// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a registry of id <-> value, with the static register calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    // The id the value is registered under, or null (a defaulted registry answers its default id).
    ResourceLocation getKey(T value);

    // The value under the id, or null (a defaulted registry answers its default value).
    T get(ResourceLocation id);

    Optional<T> getOptional(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<T> stream();

    Holder.Reference<T> registerEntry(ResourceKey<T> key, T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.registerEntry(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.registerEntry(ResourceKey.create(registry.key(), id), value);
    }
}
