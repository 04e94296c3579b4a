// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): block-to-section (16 block) coordinates.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
