/*
 * Holds ritual and meditation timings in an immutable Snapshot kept in a volatile field, so
 * readers get a consistent set without locking. initialize points the path into the game's config
 * folder and loads the file, writing defaults first if it is missing. tick polls the file's
 * modification time and reloads when it changes. save clamps the values and publishes them at
 * once, then writes the file and records its modification time so the next poll does not reload
 * that write.
 */
package pl.nordetec.ssw.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Reloadable config for ritual and meditation timings. */
public final class SswGameplayConfig {
   private static final String FILE_NAME = "ssw-gameplay.properties";
   private static final Snapshot DEFAULTS = new Snapshot(1200, 400, 300);

   private static volatile Snapshot values = DEFAULTS;
   private static Path path;
   /**
    * Long.MIN_VALUE stands both for never loaded and, in tick, for a missing file, so deleting a
    * loaded file triggers a reload that recreates it with defaults.
    */
   private static long lastModified = Long.MIN_VALUE;
   private static int ticksUntilCheck;

   private SswGameplayConfig() {
   }

   public static synchronized void initialize(Path gameDirectory) {
      path = gameDirectory.resolve("config").resolve(FILE_NAME);
      reload(true);
   }

   public static void tick() {
      // The counter starts at 0, so the first call checks at once; after that it is reset to 20,
      // so the file is checked on every 20th call.
      if (path == null || --ticksUntilCheck > 0) {
         return;
      }
      ticksUntilCheck = 20;
      try {
         long modified = Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : Long.MIN_VALUE;
         if (modified != lastModified) {
            reload(true);
         }
      } catch (IOException ignored) {
      }
   }

   public static int ritualDurationTicks() {
      return values.ritualDurationTicks;
   }

   public static int meditationDurationTicks() {
      return values.meditationDurationTicks;
   }

   public static int meditationCooldownTicks() {
      return values.meditationCooldownTicks;
   }

   public static int defaultRitualDurationTicks() {
      return DEFAULTS.ritualDurationTicks;
   }

   public static int defaultMeditationDurationTicks() {
      return DEFAULTS.meditationDurationTicks;
   }

   public static int defaultMeditationCooldownTicks() {
      return DEFAULTS.meditationCooldownTicks;
   }

   public static synchronized void save(int ritualTicks, int meditationTicks, int cooldownTicks) {
      Snapshot updated = new Snapshot(clamp(ritualTicks, 20, 7200), clamp(meditationTicks, 20, 2400),
            clamp(cooldownTicks, 0, 2400));
      // Published before the write, so the new values apply in memory even if writing the file
      // fails.
      values = updated;
      if (path == null) {
         return;
      }
      try {
         Files.createDirectories(path.getParent());
         store(properties(updated));
         // Recording the new time stops tick from reloading the file just written.
         lastModified = Files.getLastModifiedTime(path).toMillis();
      } catch (IOException ignored) {
      }
   }

   private static synchronized void reload(boolean createIfMissing) {
      if (path == null) {
         return;
      }
      try {
         Files.createDirectories(path.getParent());
         if (!Files.exists(path) && createIfMissing) {
            store(properties(DEFAULTS));
         }
         Properties properties = new Properties();
         try (InputStream input = Files.newInputStream(path)) {
            properties.load(input);
         }
         // A missing or unparsable key falls back to its default and an out-of-range number is
         // clamped, e.g. 9000 ritual ticks becomes 7200; if reading throws, the previous snapshot
         // stays in place.
         values = new Snapshot(
               readInt(properties, "ritual_duration_ticks", DEFAULTS.ritualDurationTicks, 20, 7200),
               readInt(properties, "meditation_duration_ticks", DEFAULTS.meditationDurationTicks, 20, 2400),
               readInt(properties, "meditation_cooldown_ticks", DEFAULTS.meditationCooldownTicks, 0, 2400));
         lastModified = Files.getLastModifiedTime(path).toMillis();
      } catch (IOException ignored) {
      }
   }

   private static Properties properties(Snapshot snapshot) {
      Properties properties = new Properties();
      properties.setProperty("ritual_duration_ticks", Integer.toString(snapshot.ritualDurationTicks));
      properties.setProperty("meditation_duration_ticks", Integer.toString(snapshot.meditationDurationTicks));
      properties.setProperty("meditation_cooldown_ticks", Integer.toString(snapshot.meditationCooldownTicks));
      return properties;
   }

   private static void store(Properties properties) throws IOException {
      try (OutputStream output = Files.newOutputStream(path)) {
         properties.store(output, "SSW gameplay timings. Minecraft uses 20 ticks per second. Changes reload within about one second; current rituals keep their starting duration.");
      }
   }

   /**
    * A missing key yields an empty string, which makes parseInt throw and so returns the fallback;
    * surrounding spaces are trimmed before parsing.
    */
   private static int readInt(Properties properties, String key, int fallback, int min, int max) {
      try {
         return clamp(Integer.parseInt(properties.getProperty(key, "").trim()), min, max);
      } catch (NumberFormatException ignored) {
         return fallback;
      }
   }

   private static int clamp(int value, int min, int max) {
      return Math.max(min, Math.min(max, value));
   }

   private record Snapshot(int ritualDurationTicks, int meditationDurationTicks, int meditationCooldownTicks) {
   }
}
