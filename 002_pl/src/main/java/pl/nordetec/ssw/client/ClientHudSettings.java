/*
 * Persists the HUD visibility flag in a properties file under the game directory's config folder.
 * Loading is lazy: the first call to isHudVisible or toggleHud reads the file once. toggleHud then
 * flips the flag and writes it back. The public methods synchronize on the class, so a load and a
 * toggle do not interleave.
 */
package pl.nordetec.ssw.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

public final class ClientHudSettings {
    private static final String HUD_VISIBLE = "hud_visible";
    private static boolean loaded;
    private static boolean hudVisible = true;

    private ClientHudSettings() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so an absent or failed read is not retried on later calls.
        loaded = true;
        Path config = configPath();
        // A missing file keeps the default of visible.
        if (!Files.isRegularFile(config)) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(config)) {
            properties.load(input);
            // Any value other than true, ignoring case, hides the HUD; a missing key shows it.
            hudVisible = Boolean.parseBoolean(properties.getProperty(HUD_VISIBLE, "true"));
        } catch (IOException ignored) {
            // A read error falls back to visible.
            hudVisible = true;
        }
    }

    public static synchronized boolean isHudVisible() {
        load();
        return hudVisible;
    }

    public static synchronized boolean toggleHud() {
        load();
        hudVisible = !hudVisible;
        save();
        return hudVisible;
    }

    private static void save() {
        Path config = configPath();
        Properties properties = new Properties();
        // Reads the existing properties first so that keys other than hud_visible survive the
        // rewrite; a missing file just leaves this empty.
        try (InputStream input = Files.newInputStream(config)) { properties.load(input); } catch (IOException ignored) { }
        properties.setProperty(HUD_VISIBLE, Boolean.toString(hudVisible));
        try {
            Files.createDirectories(config.getParent());
            try (OutputStream output = Files.newOutputStream(config)) {
                properties.store(output, "Jordan's Star Wars Mod client settings");
            }
        } catch (IOException ignored) {
        }
    }

    private static Path configPath() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("ssw-client.properties");
    }
}
