// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a namespace:path id.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    // "ns:path", or "path" in the minecraft namespace.
    public static ResourceLocation parse(String location) {
        return bySeparator(location, NAMESPACE_SEPARATOR);
    }

    public static ResourceLocation bySeparator(String location, char separator) {
        int index = location.indexOf(separator);
        if (index < 0) {
            return fromNamespaceAndPath(DEFAULT_NAMESPACE, location);
        }
        String namespace = index == 0 ? DEFAULT_NAMESPACE : location.substring(0, index);
        return fromNamespaceAndPath(namespace, location.substring(index + 1));
    }

    // Null instead of an exception for an invalid id.
    public static ResourceLocation tryParse(String location) {
        // A null id gives null in this stub, unlike Minecraft, whose tryParse looks for the
        // separator in the string first and so throws on null.
        if (location == null) {
            return null;
        }
        try {
            return parse(location);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public static boolean isValidNamespace(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + NAMESPACE_SEPARATOR + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int result = path.compareTo(other.path);
        return result != 0 ? result : namespace.compareTo(other.namespace);
    }
}
