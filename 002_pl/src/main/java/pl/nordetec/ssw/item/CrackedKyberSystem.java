/*
 * Adds a server-side effect for cracked crystals. On every 8th call, each online player holding an
 * active cracked lightsaber has a 1 in 4 chance to give off sparks, smoke and a faint burnout
 * sound near the hand. One static counter drives the timing, so it assumes tick is called once per
 * server tick.
 */
package pl.nordetec.ssw.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class CrackedKyberSystem {
    /**
     * Counts calls. If it overflows it wraps negative, and ticks % 8 is still 0 on multiples of 8.
     */
    private static int ticks;

    private CrackedKyberSystem() {
    }

    public static void tick(MinecraftServer server) {
        ticks++;
        if (ticks % 8 != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ItemStack saber = activeCrackedSaber(player);
            if (saber.isEmpty() || player.getRandom().nextInt(4) != 0) {
                continue;
            }

            // The side vector is look × up. Looking straight up or down makes it near zero, so
            // normalization is skipped and the effect point stays on the look line.
            Vec3 look = player.getLookAngle().normalize();
            Vec3 side = look.cross(new Vec3(0.0, 1.0, 0.0));
            if (side.lengthSqr() > 1.0E-4) {
                side = side.normalize();
            }
            // The effect point sits 0.65 ahead, 0.28 to the side and 0.38 below eye level, near
            // the held hilt.
            Vec3 position = player.getEyePosition().add(look.scale(0.65)).add(side.scale(0.28)).add(0.0, -0.38, 0.0);
            player.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK, position.x, position.y, position.z,
                3, 0.08, 0.18, 0.08, 0.035);
            player.serverLevel().sendParticles(ParticleTypes.SMOKE, position.x, position.y, position.z,
                1, 0.04, 0.08, 0.04, 0.005);
            player.level().playSound(null, player.blockPosition(), SoundEvents.REDSTONE_TORCH_BURNOUT,
                SoundSource.PLAYERS, 0.18F, 1.6F + player.getRandom().nextFloat() * 0.25F);
        }
    }

    /**
     * When both hands qualify, the main hand is chosen.
     */
    private static ItemStack activeCrackedSaber(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (LightsaberCooking.isActiveLightsaber(main) && LightsaberData.isCracked(main)) {
            return main;
        }
        ItemStack off = player.getOffhandItem();
        return LightsaberCooking.isActiveLightsaber(off) && LightsaberData.isCracked(off)
            ? off : ItemStack.EMPTY;
    }
}
