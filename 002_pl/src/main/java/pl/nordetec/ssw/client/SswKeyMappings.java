/*
 * Declares the mod's client key bindings, all in one category and bound by default to M, G, V, B
 * and H, with abilityKey mapping ability slots 0 to 2 to the three ability keys.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class SswKeyMappings {
    private static final String CATEGORY = "key.categories.ssw";

    public static final KeyMapping MEDITATION = key("key.ssw.meditation", GLFW.GLFW_KEY_M);
    public static final KeyMapping ABILITY_ONE = key("key.ssw.ability_one", GLFW.GLFW_KEY_G);
    public static final KeyMapping ABILITY_TWO = key("key.ssw.ability_two", GLFW.GLFW_KEY_V);
    public static final KeyMapping ABILITY_THREE = key("key.ssw.ability_three", GLFW.GLFW_KEY_B);
    public static final KeyMapping TOGGLE_HUD = key("key.ssw.toggle_hud", GLFW.GLFW_KEY_H);

    private SswKeyMappings() {
    }

    public static KeyMapping abilityKey(int slot) {
        return switch (slot) {
            case 0 -> ABILITY_ONE;
            case 1 -> ABILITY_TWO;
            case 2 -> ABILITY_THREE;
            // Only slots 0 to 2 exist; any other index throws instead of returning null.
            default -> throw new IllegalArgumentException("Unknown ability slot: " + slot);
        };
    }

    private static KeyMapping key(String translation, int keyCode) {
        // Each binding is a keyboard key (KEYSYM), not a mouse button or scancode.
        return new KeyMapping(translation, InputConstants.Type.KEYSYM, keyCode, CATEGORY);
    }
}
