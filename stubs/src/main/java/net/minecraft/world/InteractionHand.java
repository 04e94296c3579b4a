// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): main or off hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
