// Stand-in host (not part of Minecraft): loads the mod the way NeoForge does, from neoforge.mods.toml and its @Mod class.
package standin.neoforge;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import standin.LoaderHooks;

/**
 * Order: game directory, neoforge.mods.toml, then per mod: its own mod bus, the @Mod class constructed with
 * (IEventBus, Dist); then on every mod bus the registry events (blocks, items, then the other registries in
 * vanilla order), payload registration, the biome modifiers of the mod's data, and on the client key mappings,
 * GUI layers, item colours, menu screens and block entity renderers. Last, the game events are hooked to
 * NeoForge.EVENT_BUS. No server is started here.
 */
public final class NeoForgeHost {
    private static NeoForgeHost current;

    private final Dist dist;
    private final ModsToml modsToml;
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final Map<String, Object> mods = new LinkedHashMap<>();
    // HUD layers registered by mods, in drawing order (the last is drawn on top).
    private final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();

    private NeoForgeHost(Dist dist, ModsToml modsToml) {
        this.dist = dist;
        this.modsToml = modsToml;
    }

    public static synchronized NeoForgeHost start(Path gameDir, Dist dist) throws IOException, ReflectiveOperationException {
        if (current != null) {
            throw new IllegalStateException("NeoForge is already loaded in this JVM");
        }
        // The game bus exists before any mod bus (building it first also sets up the buses' logging).
        Objects.requireNonNull(NeoForge.EVENT_BUS);
        FMLPaths.loadAbsolutePaths(gameDir);
        if (dist == Dist.CLIENT) {
            // NeoForge loads mods while the client is being built, so the client exists before any mod;
            // one not built yet is built in the same game directory.
            if (System.getProperty("standin.gameDir") == null) {
                System.setProperty("standin.gameDir", gameDir.toString());
            }
            Path clientDir = Minecraft.getInstance().gameDirectory.toPath().toAbsolutePath().normalize();
            if (!clientDir.equals(FMLPaths.GAMEDIR.get())) {
                throw new IllegalStateException("The client runs in " + clientDir + " but NeoForge was started in " + FMLPaths.GAMEDIR.get());
            }
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL tomlUrl = loader.getResource(ModsToml.PATH);
        if (tomlUrl == null) {
            throw new IllegalStateException("No " + ModsToml.PATH + " on the class path");
        }
        NeoForgeHost host = new NeoForgeHost(dist, ModsToml.read(tomlUrl));
        current = host;
        for (String modId : host.modsToml.modIds()) {
            host.construct(modId, loader);
        }
        host.postToModBuses(registryOrder().stream().map(RegisterEvent::new).toList());
        host.postToModBuses(List.of(new RegisterPayloadHandlersEvent()));
        // The mod's data pack: NeoForge applies its biome modifiers once the registries are loaded.
        NeoForgeBiomeModifiers.load(ModScanner.rootOf(tomlUrl));
        if (dist == Dist.CLIENT) {
            Minecraft minecraft = Minecraft.getInstance();
            host.postToModBuses(List.of(
                    new RegisterKeyMappingsEvent(minecraft.options),
                    new RegisterGuiLayersEvent(host.guiLayers),
                    new RegisterColorHandlersEvent.Item(minecraft.getItemColors()),
                    new RegisterMenuScreensEvent(),
                    new EntityRenderersEvent.RegisterRenderers()));
        }
        LoaderHooks.register(new NeoForgeGameEvents(host));
        return host;
    }

    public static synchronized NeoForgeHost current() {
        return current;
    }

    /** Blocks, then items, then the other registries in the order Minecraft creates them. */
    private static List<Registry<?>> registryOrder() {
        return List.of(
                BuiltInRegistries.BLOCK,
                BuiltInRegistries.ITEM,
                BuiltInRegistries.SOUND_EVENT,
                BuiltInRegistries.MOB_EFFECT,
                BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.PARTICLE_TYPE,
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.MENU,
                BuiltInRegistries.RECIPE_TYPE,
                BuiltInRegistries.RECIPE_SERIALIZER,
                BuiltInRegistries.ATTRIBUTE,
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                BuiltInRegistries.CREATIVE_MODE_TAB);
    }

    private void construct(String modId, ClassLoader loader) throws IOException, ReflectiveOperationException {
        String className = ModScanner.findModClass(modsToml.source(), modId);
        if (className == null) {
            throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") found for " + modsToml.source());
        }
        // Each mod gets its own bus; only mod-bus events (IModBusEvent) may be listened to or posted on it.
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).checkTypesOnDispatch().build();
        modBuses.put(modId, modBus);
        Class<?> modClass = Class.forName(className, true, loader);
        Constructor<?>[] constructors = modClass.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(className + " must have exactly one public constructor, has " + constructors.length);
        }
        Class<?>[] types = constructors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = modBus;
            } else if (types[i] == Dist.class) {
                args[i] = dist;
            } else {
                throw new IllegalStateException(className + " asks for a " + types[i].getName() + ", which FML does not supply here");
            }
        }
        try {
            mods.put(modId, constructors[0].newInstance(args));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + className + " failed", e.getCause());
        }
    }

    private void postToModBuses(List<? extends Event> events) {
        for (Event event : events) {
            for (IEventBus bus : modBuses.values()) {
                bus.post(event);
            }
        }
    }

    public Dist dist() {
        return dist;
    }

    public Map<ResourceLocation, LayeredDraw.Layer> guiLayers() {
        return Collections.unmodifiableMap(guiLayers);
    }

    List<LayeredDraw.Layer> guiLayersInOrder() {
        return new ArrayList<>(guiLayers.values());
    }
}
