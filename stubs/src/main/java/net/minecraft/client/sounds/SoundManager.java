// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): plays no audio; records what is played and stopped and ticks tickable sounds.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    // A tickable or looping sound stays active until it is stopped; any other sound lasts until the next tick.
    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        played.add(sound);
        active.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) {
            stopped.add(sound);
        }
    }

    public void tick(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    stop(sound);
                }
            } else if (!sound.isLooping()) {
                active.remove(sound);
            }
        }
    }

    // Host side: every sound played, in order; those still playing.
    public List<SoundInstance> getPlayed() {
        return Collections.unmodifiableList(played);
    }

    public List<SoundInstance> getActive() {
        return Collections.unmodifiableList(active);
    }
}
