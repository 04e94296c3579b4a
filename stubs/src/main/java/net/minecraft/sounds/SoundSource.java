// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS("block"),
    HOSTILE("hostile"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
