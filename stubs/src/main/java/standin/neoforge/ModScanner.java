// Stand-in host (not part of Minecraft): finds the class annotated @Mod("<id>") by reading class files, without loading them.
package standin.neoforge;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Looks first in the class-path entry that holds neoforge.mods.toml (the mod's jar or classes folder),
 * then in the other entries of java.class.path (folders first), as a development class path splits
 * classes and resources. Classes are read with ASM, so none is loaded (and no mixin target early).
 */
final class ModScanner {
    private static final String MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;";

    private ModScanner() {
    }

    static String findModClass(URL modsToml, String modId) throws IOException {
        Set<Path> roots = new LinkedHashSet<>();
        roots.add(rootOf(modsToml));
        List<Path> jars = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            Path path = Path.of(entry).toAbsolutePath().normalize();
            if (Files.isDirectory(path)) {
                roots.add(path);
            } else if (Files.isRegularFile(path)) {
                jars.add(path);
            }
        }
        roots.addAll(jars);
        for (Path root : roots) {
            String found = Files.isDirectory(root) ? scanDirectory(root, modId) : scanJar(root, modId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Path rootOf(URL modsToml) throws IOException {
        try {
            if ("jar".equals(modsToml.getProtocol())) {
                return Path.of(((JarURLConnection) modsToml.openConnection()).getJarFileURL().toURI());
            }
            // .../META-INF/neoforge.mods.toml -> the folder above META-INF
            return Path.of(modsToml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException("Cannot locate " + modsToml, e);
        }
    }

    private static String scanDirectory(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String found = modIdOf(Files.readAllBytes(file), modId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String scanJar(Path jar, String modId) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().endsWith(".class") || entry.getName().endsWith("module-info.class")) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    String found = modIdOf(in.readAllBytes(), modId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** The class name when these class bytes carry @Mod with the wanted id, else null. */
    private static String modIdOf(byte[] bytes, String modId) {
        if (!contains(bytes, MOD_DESCRIPTOR)) {
            return null;
        }
        String[] result = new String[1];
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!MOD_DESCRIPTOR.equals(descriptor)) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("value".equals(name) && modId.equals(value)) {
                            result[0] = reader.getClassName().replace('/', '.');
                        }
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return result[0];
    }

    private static boolean contains(byte[] bytes, String text) {
        byte[] needle = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        outer:
        for (int i = 0; i <= bytes.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (bytes[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
