// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a sound ticked every client tick while it plays.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
