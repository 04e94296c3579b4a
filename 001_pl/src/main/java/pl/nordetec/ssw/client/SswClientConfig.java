/*
 * Keeps the client lighting settings as one immutable Snapshot, loaded from
 * config/ssw-client.properties under the game directory. initialize must run first to fix the
 * path; until then the getters return DEFAULTS, tick and reload do nothing, and save only updates
 * memory. tick polls the file's modification time and reloads when it changes. save clamps,
 * publishes and writes the values, then records the new time so the next poll does not reload its
 * own write. revision goes up on every save and on every reload that yields different values.
 */
package pl.nordetec.ssw.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Small client-only properties file with live reload for lighting tuning. */
public final class SswClientConfig {
    private static final String FILE_NAME = "ssw-client.properties";
    /**
     * Order: enabled, level 9, range 5.0, falloff 2.0, glow 1.2 and bloom 0.65.
     */
    private static final Snapshot DEFAULTS = new Snapshot(true, 9, 5.0, 2.0, 1.2f, 0.65f);

    /**
     * Whole snapshots are swapped through a volatile field, so a reader on another thread sees
     * either the old set of values or the new one, never a mix.
     */
    private static volatile Snapshot values = DEFAULTS;
    private static Path path;
    /**
     * Long.MIN_VALUE marks no file seen. tick maps a missing file to the same value, so a file
     * that stays missing does not trigger reloads.
     */
    private static long lastModified = Long.MIN_VALUE;
    /**
     * It starts at 0, so the first tick after initialize decrements it to -1 and checks right
     * away.
     */
    private static int ticksUntilCheck;
    private static int revision;

    private SswClientConfig() {
    }

    public static void initialize(Path gameDirectory) {
        path = gameDirectory.resolve("config").resolve(FILE_NAME);
        reload(true);
    }

    public static void tick() {
        // After each check the countdown is reset to 20, so the file is examined on every 20th
        // call, about once a second at 20 ticks per second.
        if (path == null || --ticksUntilCheck > 0) return;

        ticksUntilCheck = 20;
        try {
            // If the file is deleted after loading, current becomes MIN_VALUE and differs from
            // lastModified, so reload runs and rewrites the file with defaults.
            long current = Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : Long.MIN_VALUE;
            if (current != lastModified) reload(true);
        } catch (IOException ignored) {
            // Keep the current in-memory values.
        }
    }

    public static boolean environmentLightEnabled() { return values.environmentLightEnabled(); }
    public static int environmentLightLevel() { return values.environmentLightLevel(); }
    public static double environmentLightRange() { return values.environmentLightRange(); }
    public static double environmentLightFalloff() { return values.environmentLightFalloff(); }
    public static float bladeGlowStrength() { return values.bladeGlowStrength(); }
    public static float bladeBloomStrength() { return values.bladeBloomStrength(); }
    public static int revision() { return revision; }

    static boolean defaultEnvironmentLightEnabled() { return DEFAULTS.environmentLightEnabled(); }
    static int defaultEnvironmentLightLevel() { return DEFAULTS.environmentLightLevel(); }
    static double defaultEnvironmentLightRange() { return DEFAULTS.environmentLightRange(); }
    static double defaultEnvironmentLightFalloff() { return DEFAULTS.environmentLightFalloff(); }
    static float defaultBladeGlowStrength() { return DEFAULTS.bladeGlowStrength(); }
    static float defaultBladeBloomStrength() { return DEFAULTS.bladeBloomStrength(); }

    /** Clamps, applies and persists new values. */
    public static void save(boolean environmentLightEnabled, int environmentLightLevel,
                            double environmentLightRange, double environmentLightFalloff,
                            float bladeGlowStrength, float bladeBloomStrength) {
        // Out-of-range input is clamped rather than rejected; for example, a level of 20 becomes
        // 15 and a range of 0.2 becomes 1.0.
        Snapshot updated = new Snapshot(environmentLightEnabled,
                Math.max(0, Math.min(15, environmentLightLevel)),
                Math.max(1.0, Math.min(12.0, environmentLightRange)),
                Math.max(0.5, Math.min(5.0, environmentLightFalloff)),
                Math.max(0.0f, Math.min(3.0f, bladeGlowStrength)),
                Math.max(0.0f, Math.min(2.0f, bladeBloomStrength)));
        values = updated;
        // The revision is bumped even when the clamped values equal the current ones.
        revision++;
        if (path == null) return;

        Properties properties = properties(updated);
        try {
            Files.createDirectories(path.getParent());
            store(properties);
            lastModified = Files.getLastModifiedTime(path).toMillis();
        } catch (IOException ignored) {
        }
    }

    private static void reload(boolean createIfMissing) {
        if (path == null) return;

        try {
            Files.createDirectories(path.getParent());
            // Only initialize and tick call this, and both pass true.
            if (!Files.exists(path) && createIfMissing) writeDefaults();

            Properties properties = new Properties();
            try (InputStream input = Files.newInputStream(path)) {
                properties.load(input);
            }

            // Files that lack the bloom key get it filled in and written back, with the other keys
            // left as they were.
            if (!properties.containsKey("blade_bloom_strength")) {
                properties.setProperty("blade_bloom_strength", Float.toString(DEFAULTS.bladeBloomStrength()));
                store(properties);
            }

            Snapshot loaded = new Snapshot(
                    readBoolean(properties, "environment_light_enabled", DEFAULTS.environmentLightEnabled()),
                    readInt(properties, "environment_light_level", DEFAULTS.environmentLightLevel(), 0, 15),
                    readDouble(properties, "environment_light_range", DEFAULTS.environmentLightRange(), 1.0, 12.0),
                    readDouble(properties, "environment_light_falloff", DEFAULTS.environmentLightFalloff(), 0.5, 5.0),
                    (float) readDouble(properties, "blade_glow_strength", DEFAULTS.bladeGlowStrength(), 0.0, 3.0),
                    (float) readDouble(properties, "blade_bloom_strength", DEFAULTS.bladeBloomStrength(), 0.0, 2.0));
            // Record equality compares all six fields, so an edit that changes nothing leaves the
            // revision alone.
            if (!loaded.equals(values)) {
                values = loaded;
                revision++;
            }
            lastModified = Files.getLastModifiedTime(path).toMillis();
        } catch (IOException ignored) {
            // Keep the current values if the file cannot be read.
        }
    }

    private static void writeDefaults() throws IOException {
        store(properties(DEFAULTS));
    }

    /**
     * It starts from the file's current contents, or from nothing if the file cannot be read, so
     * unknown keys survive and only the six known keys are overwritten.
     */
    private static Properties properties(Snapshot snapshot) {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(path)) { properties.load(input); } catch (IOException ignored) { }
        properties.setProperty("environment_light_enabled", Boolean.toString(snapshot.environmentLightEnabled()));
        properties.setProperty("environment_light_level", Integer.toString(snapshot.environmentLightLevel()));
        properties.setProperty("environment_light_range", Double.toString(snapshot.environmentLightRange()));
        properties.setProperty("environment_light_falloff", Double.toString(snapshot.environmentLightFalloff()));
        properties.setProperty("blade_glow_strength", Float.toString(snapshot.bladeGlowStrength()));
        properties.setProperty("blade_bloom_strength", Float.toString(snapshot.bladeBloomStrength()));
        return properties;
    }

    /**
     * The whole file is replaced, and Properties.store writes the header text as # comment lines.
     */
    private static void store(Properties properties) throws IOException {
        try (OutputStream output = Files.newOutputStream(path)) {
            properties.store(output, "SSW client lighting. Changes are reloaded in-game within about one second.\n"
                    + "environment_light_level: 0-15, range: 1-12, falloff: 0.5-5, blade_glow_strength: 0-3, blade_bloom_strength: 0-2");
        }
    }

    private static boolean readBoolean(Properties properties, String key, boolean fallback) {
        String value = properties.getProperty(key);
        // A missing key gives the fallback. Any present value other than "true" (in any case)
        // reads as false.
        return value == null ? fallback : Boolean.parseBoolean(value.trim());
    }

    private static int readInt(Properties properties, String key, int fallback, int min, int max) {
        try {
            // A missing key reads as "", which fails to parse and yields the fallback. Values that
            // parse but fall out of range are clamped, so "20" becomes 15.
            return Math.max(min, Math.min(max, Integer.parseInt(properties.getProperty(key, "").trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static double readDouble(Properties properties, String key, double fallback, double min, double max) {
        try {
            return Math.max(min, Math.min(max, Double.parseDouble(properties.getProperty(key, "").trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Immutable value set, whose generated equals lets reload detect whether anything changed.
     */
    private record Snapshot(boolean environmentLightEnabled, int environmentLightLevel,
                            double environmentLightRange, double environmentLightFalloff,
                            float bladeGlowStrength, float bladeBloomStrength) {
    }
}
