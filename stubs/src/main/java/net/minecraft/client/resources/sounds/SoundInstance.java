// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): one sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    boolean isLooping();

    enum Attenuation {
        LINEAR
    }
}
