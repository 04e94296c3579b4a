// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an id within a given registry (one instance per pair).
package net.minecraft.resources;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private static final ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");
    /**
     * Holds keys strongly, so each one stays for the whole run in this stub, unlike Minecraft,
     * whose map keeps them by weak values.
     */
    private static final ConcurrentMap<Pair, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return create(registryKey.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return create(ROOT_REGISTRY_NAME, location);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(new Pair(registryName, location),
                pair -> new ResourceKey<>(pair.registry, pair.location));
    }

    public ResourceLocation location() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }

    private record Pair(ResourceLocation registry, ResourceLocation location) {
    }
}
