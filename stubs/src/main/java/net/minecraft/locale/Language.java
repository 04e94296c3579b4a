// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): English strings from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Minecraft's Language also declares has, isDefaultRightToLeft and getVisualOrder, plus a static
 * inject to replace the instance; this stub offers only getOrDefault and no way to swap the loaded
 * strings.
 */
public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    // Minecraft turns %d / %.2f style placeholders into %s when it loads a language file.
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static volatile Language instance;

    /**
     * Here the strings load on the first call, under a lock with a second null check; Minecraft
     * fills its instance when the class is loaded.
     */
    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    // Reads every assets/<namespace>/lang/en_us.json reachable from the context class loader and the
    // java.class.path entries (directories and jars). Later files win on a duplicate key.
    private static Language loadDefault() {
        // Minecraft's own default reads only assets/minecraft/lang/en_us.json, while this stub
        // merges every namespace it finds, in scan order.
        Map<String, String> entries = new LinkedHashMap<>();
        for (URL url : findLangFiles()) {
            try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    entries.put(entry.getKey(), UNSUPPORTED_FORMAT.matcher(entry.getValue().getAsString()).replaceAll("%$1s"));
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read language file {}", url, e);
            }
        }
        Map<String, String> storage = Collections.unmodifiableMap(entries);
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return storage.getOrDefault(key, defaultValue);
            }
        };
    }

    private static Set<URL> findLangFiles() {
        Set<File> roots = new LinkedHashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        // Class path roots holding assets/ or a manifest (jars may lack directory entries).
        addRoots(loader, "assets", 1, roots);
        addRoots(loader, "META-INF/MANIFEST.MF", 2, roots);
        for (ClassLoader current = loader; current != null; current = current.getParent()) {
            if (current instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    addRoot(url, roots);
                }
            }
        }
        for (String element : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!element.isEmpty()) {
                roots.add(new File(element));
            }
        }
        Set<String> seen = new LinkedHashSet<>();
        Set<URL> found = new LinkedHashSet<>();
        for (File root : roots) {
            try {
                if (root.isDirectory()) {
                    scanDirectory(root.toPath(), seen, found);
                } else if (root.isFile() && root.getName().endsWith(".jar")) {
                    scanJar(root, seen, found);
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not scan {} for language files", root, e);
            }
        }
        return found;
    }

    private static void addRoots(ClassLoader loader, String resource, int depth, Set<File> roots) {
        try {
            Enumeration<URL> urls = loader.getResources(resource);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    URLConnection connection = url.openConnection();
                    if (connection instanceof JarURLConnection jar) {
                        addRoot(jar.getJarFileURL(), roots);
                    }
                } else if ("file".equals(url.getProtocol())) {
                    Path path = Paths.get(url.toURI());
                    for (int i = 0; i < depth && path != null; i++) {
                        path = path.getParent();
                    }
                    if (path != null) {
                        roots.add(path.toFile());
                    }
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            LOGGER.warn("Could not list {} on the class path", resource, e);
        }
    }

    private static void addRoot(URL url, Set<File> roots) {
        if ("file".equals(url.getProtocol())) {
            try {
                roots.add(new File(url.toURI()));
            } catch (URISyntaxException | RuntimeException e) {
                LOGGER.warn("Skipping class path entry {}", url, e);
            }
        }
    }

    private static void scanDirectory(Path root, Set<String> seen, Set<URL> found) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path lang = namespace.resolve("lang").resolve(DEFAULT + ".json");
                if (Files.isRegularFile(lang) && seen.add(lang.toRealPath().toString())) {
                    found.add(lang.toUri().toURL());
                }
            }
        }
    }

    private static void scanJar(File file, Set<String> seen, Set<URL> found) throws IOException {
        try (JarFile jar = new JarFile(file)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                String name = entry.getName();
                if (LANG_ENTRY.matcher(name).matches() && seen.add(file.getCanonicalPath() + "!/" + name)) {
                    found.add(URI.create("jar:" + file.toURI() + "!/" + name).toURL());
                }
            }
        }
    }
}
