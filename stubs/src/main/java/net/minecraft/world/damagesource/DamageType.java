// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a kind of damage (its death-message id).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
