// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an invalid namespace:path id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
