// Stand-in host (not part of Minecraft): loads the mod the way Fabric Loader does, from fabric.mod.json and its entrypoints.
package standin.fabric;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import standin.LoaderHooks;

/**
 * Order, as Fabric Loader on a client: read every fabric.mod.json on the class path, forward the host's moments to
 * Fabric API's events, call the "main" entrypoints, then (on a client) the "client" ones. The server is started
 * afterwards by the caller; its Commands fire the command registration event through LoaderHooks.
 */
public final class FabricHost {
    private static FabricHost current;

    private final Path gameDir;
    private final boolean client;
    // Entrypoint class names per key ("main", "client", "modmenu"), with the id of the mod that declared each.
    private final Map<String, List<Entry>> entrypoints = new LinkedHashMap<>();
    private final Map<String, ModMenuApi> modMenu = new LinkedHashMap<>();
    private final List<String> modIds = new ArrayList<>();

    private record Entry(String modId, String className) {
    }

    private FabricHost(Path gameDir, boolean client) {
        this.gameDir = gameDir;
        this.client = client;
    }

    public static synchronized FabricHost start(Path gameDir, boolean client) throws IOException, ReflectiveOperationException {
        if (current != null) {
            throw new IllegalStateException("Fabric is already loaded in this JVM");
        }
        Path dir = gameDir.toAbsolutePath().normalize();
        if (client) {
            // The client exists before any mod entrypoint runs; one not built yet is built in the same game directory.
            if (System.getProperty("standin.gameDir") == null) {
                System.setProperty("standin.gameDir", dir.toString());
            }
            Path clientDir = Minecraft.getInstance().gameDirectory.toPath().toAbsolutePath().normalize();
            if (!clientDir.equals(dir)) {
                throw new IllegalStateException("The client runs in " + clientDir + " but Fabric was started in " + dir);
            }
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        FabricHost host = new FabricHost(dir, client);
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            host.readModJson(url);
        }
        if (host.modIds.isEmpty()) {
            throw new IllegalStateException("No fabric.mod.json on the class path");
        }
        current = host;
        LoaderHooks.register(new FabricHooks());
        for (ModInitializer initializer : host.instantiate("main", ModInitializer.class, loader)) {
            initializer.onInitialize();
        }
        if (client) {
            for (ClientModInitializer initializer : host.instantiate("client", ClientModInitializer.class, loader)) {
                initializer.onInitializeClient();
            }
            // Mod Menu is a client mod: it collects its entrypoint once the game has loaded.
            for (Entry entry : host.entrypoints.getOrDefault("modmenu", List.of())) {
                host.modMenu.put(entry.modId(), host.create(entry, ModMenuApi.class, loader));
            }
        }
        return host;
    }

    public static synchronized FabricHost current() {
        return current;
    }

    // What FabricLoader.getInstance() returns: the loader of the host started in this JVM.
    public static FabricLoader loader() {
        FabricHost host = current();
        if (host == null) {
            throw new IllegalStateException("Fabric has not been started in this JVM");
        }
        return () -> host.gameDir;
    }

    // The client in this JVM when Fabric runs on a client, else null.
    public static Minecraft client() {
        FabricHost host = current();
        return host != null && host.client ? Minecraft.getInstance() : null;
    }

    // Mod Menu's factory for a mod's settings screen (the default one makes no screen), or null without a modmenu entrypoint.
    public ConfigScreenFactory<?> configScreenFactory(String modId) {
        ModMenuApi api = modMenu.get(modId);
        return api == null ? null : api.getModConfigScreenFactory();
    }

    // What Mod Menu's "Configure" button does: the factory makes the screen over the parent, and the client opens it.
    public Screen openConfigScreen(String modId, Screen parent) {
        ConfigScreenFactory<?> factory = configScreenFactory(modId);
        if (factory == null) {
            throw new IllegalArgumentException("Mod " + modId + " has no modmenu entrypoint");
        }
        Screen screen = factory.create(parent);
        if (screen != null) {
            Minecraft.getInstance().setScreen(screen);
        }
        return screen;
    }

    private void readModJson(URL url) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        if (!json.has("schemaVersion") || json.get("schemaVersion").getAsInt() != 1) {
            throw new IllegalStateException(url + ": only schemaVersion 1 is read");
        }
        String modId = json.get("id").getAsString();
        modIds.add(modId);
        if (!json.has("entrypoints")) {
            return;
        }
        for (Map.Entry<String, JsonElement> key : json.getAsJsonObject("entrypoints").entrySet()) {
            for (JsonElement value : key.getValue().getAsJsonArray()) {
                // An entrypoint is a class name, or an object whose "value" is one (the default language adapter).
                String className = value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString();
                if (className.contains("::")) {
                    throw new IllegalStateException(url + ": entrypoint " + className + " names a member; this host takes classes only");
                }
                entrypoints.computeIfAbsent(key.getKey(), k -> new ArrayList<>()).add(new Entry(modId, className));
            }
        }
    }

    private <T> List<T> instantiate(String key, Class<T> type, ClassLoader loader) throws ReflectiveOperationException {
        List<T> instances = new ArrayList<>();
        for (Entry entry : entrypoints.getOrDefault(key, List.of())) {
            instances.add(create(entry, type, loader));
        }
        return instances;
    }

    private <T> T create(Entry entry, Class<T> type, ClassLoader loader) throws ReflectiveOperationException {
        Class<?> entryClass = Class.forName(entry.className(), true, loader);
        if (!type.isAssignableFrom(entryClass)) {
            throw new IllegalStateException("Entrypoint " + entry.className() + " of mod " + entry.modId() + " is not a " + type.getName());
        }
        return type.cast(entryClass.getDeclaredConstructor().newInstance());
    }
}
