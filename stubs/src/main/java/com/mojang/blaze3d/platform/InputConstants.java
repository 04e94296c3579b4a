// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): keys, key types and the set of keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    private static final Map<String, Key> NAME_MAP = new HashMap<>();
    // Keys the host reports as held (keyboard key codes); GLFW is never asked.
    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    static {
        // Only letters, digits and the keys listed below get names here; Minecraft names many more
        // keys (function keys, for example), so in this stub such a key code gets a numeric name
        // from getOrCreate.
        for (int key = GLFW.GLFW_KEY_A; key <= GLFW.GLFW_KEY_Z; key++) {
            Type.KEYSYM.addKey("key.keyboard." + (char) ('a' + key - GLFW.GLFW_KEY_A), key);
        }
        for (int key = GLFW.GLFW_KEY_0; key <= GLFW.GLFW_KEY_9; key++) {
            Type.KEYSYM.addKey("key.keyboard." + (key - GLFW.GLFW_KEY_0), key);
        }
        Type.KEYSYM.addKey("key.keyboard.unknown", -1);
        Type.KEYSYM.addKey("key.keyboard.space", GLFW.GLFW_KEY_SPACE);
        Type.KEYSYM.addKey("key.keyboard.escape", GLFW.GLFW_KEY_ESCAPE);
        Type.KEYSYM.addKey("key.keyboard.enter", GLFW.GLFW_KEY_ENTER);
        Type.KEYSYM.addKey("key.keyboard.tab", GLFW.GLFW_KEY_TAB);
        Type.KEYSYM.addKey("key.keyboard.backspace", GLFW.GLFW_KEY_BACKSPACE);
        Type.KEYSYM.addKey("key.keyboard.right", GLFW.GLFW_KEY_RIGHT);
        Type.KEYSYM.addKey("key.keyboard.left", GLFW.GLFW_KEY_LEFT);
        Type.KEYSYM.addKey("key.keyboard.down", GLFW.GLFW_KEY_DOWN);
        Type.KEYSYM.addKey("key.keyboard.up", GLFW.GLFW_KEY_UP);
        Type.KEYSYM.addKey("key.keyboard.keypad.enter", GLFW.GLFW_KEY_KP_ENTER);
        Type.KEYSYM.addKey("key.keyboard.left.shift", GLFW.GLFW_KEY_LEFT_SHIFT);
        Type.KEYSYM.addKey("key.keyboard.left.control", GLFW.GLFW_KEY_LEFT_CONTROL);
        Type.KEYSYM.addKey("key.keyboard.left.alt", GLFW.GLFW_KEY_LEFT_ALT);
        Type.KEYSYM.addKey("key.keyboard.right.shift", GLFW.GLFW_KEY_RIGHT_SHIFT);
        Type.KEYSYM.addKey("key.keyboard.right.control", GLFW.GLFW_KEY_RIGHT_CONTROL);
        Type.KEYSYM.addKey("key.keyboard.right.alt", GLFW.GLFW_KEY_RIGHT_ALT);
        Type.MOUSE.addKey("key.mouse.left", GLFW.GLFW_MOUSE_BUTTON_LEFT);
        Type.MOUSE.addKey("key.mouse.right", GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        Type.MOUSE.addKey("key.mouse.middle", GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    private static synchronized Key getOrCreate(Type type, int keyCode) {
        Key key = type.map.get(keyCode);
        if (key == null) {
            key = new Key(type.defaultPrefix + "." + (type == Type.MOUSE ? keyCode + 1 : keyCode), type, keyCode);
            type.map.put(keyCode, key);
        }
        return key;
    }

    /**
     * The window handle is ignored here; Minecraft passes it to GLFW to query that window's key
     * state.
     */
    public static boolean isKeyDown(long window, int key) {
        return KEYS_DOWN.contains(key);
    }

    // Host side: marks a keyboard key as held or released (KeyboardHandler.keyPress does this too).
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            KEYS_DOWN.add(key);
        } else {
            KEYS_DOWN.remove(key);
        }
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        private void addKey(String name, int value) {
            map.put(value, new Key(name, this, value));
        }

        public Key getOrCreate(int keyCode) {
            // Going through the outer class first runs its static block, so named keys exist before lookup.
            return InputConstants.getOrCreate(this, keyCode);
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            NAME_MAP.put(name, this);
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        // Letters and digits show as their upper-case character, other keys by their translation key.
        public Component getDisplayName() {
            if (type == Type.KEYSYM && value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_Z
                    && (value <= GLFW.GLFW_KEY_9 || value >= GLFW.GLFW_KEY_A)) {
                return Component.literal(String.valueOf((char) value).toUpperCase(Locale.ROOT));
            }
            return Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
