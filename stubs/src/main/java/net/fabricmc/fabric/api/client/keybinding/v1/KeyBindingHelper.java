// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): adds a mod's key mappings to the client's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyBindingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    // The mapping is kept and appended to the options' key list, where the controls screen and saving find it.
    public static synchronized KeyMapping registerKeyBinding(KeyMapping keyBinding) {
        if (REGISTERED.contains(keyBinding)) {
            throw new IllegalArgumentException("Key mapping " + keyBinding.getName() + " is already registered");
        }
        REGISTERED.add(keyBinding);
        Options options = Minecraft.getInstance().options;
        KeyMapping[] grown = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        grown[grown.length - 1] = keyBinding;
        options.keyMappings = grown;
        return keyBinding;
    }
}
