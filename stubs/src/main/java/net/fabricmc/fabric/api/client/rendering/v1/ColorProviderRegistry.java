// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): colour providers per item.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;

public final class ColorProviderRegistry<T, Provider> {
    // Item providers are also handed to the client's ItemColors, which tints items when they are drawn.
    public static final ColorProviderRegistry<ItemLike, ItemColor> ITEM = new ColorProviderRegistry<>(ItemLike::asItem,
            (provider, item) -> Minecraft.getInstance().getItemColors().register(provider, item));

    private final Function<T, Object> key;
    private final BiConsumer<Provider, T> install;
    private final Map<Object, Provider> providers = new HashMap<>();

    private ColorProviderRegistry(Function<T, Object> key, BiConsumer<Provider, T> install) {
        this.key = key;
        this.install = install;
    }

    @SafeVarargs
    public final synchronized void register(Provider provider, T... objects) {
        for (T object : objects) {
            providers.put(key.apply(object), provider);
            install.accept(provider, object);
        }
    }
}
