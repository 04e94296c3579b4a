// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a named, rebindable key with held state and queued clicks.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private final String category;
    /**
     * Set only by the constructor, so a mapping keeps its default key for good; Minecraft can
     * rebind it with setKey, followed by resetMapping to rebuild MAP.
     */
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.defaultKey = this.key;
        this.category = category;
        ALL.put(name, this);
        MAP.put(this.key, this);
    }

    // A press of the key queues one click on the mapping bound to it.
    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean held) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.setDown(held);
        }
    }

    // Reads the held state of every keyboard mapping back from the keys held down (after a screen closes).
    public static void setAll() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.getType() == InputConstants.Type.KEYSYM && mapping.key != InputConstants.UNKNOWN) {
                mapping.setDown(InputConstants.isKeyDown(window, mapping.key.getValue()));
            }
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.release();
        }
    }

    public boolean isDown() {
        return isDown;
    }

    public String getCategory() {
        return category;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    @Override
    public int compareTo(KeyMapping other) {
        // Compares the raw category and name strings alphabetically, whereas Minecraft orders
        // categories by a fixed sort order and names by their translated text.
        return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category);
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }
}
