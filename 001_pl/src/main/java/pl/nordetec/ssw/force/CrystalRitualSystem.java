/*
 * Runs timed kyber-crystal rituals that hold a player in place and, on completion, recolour the
 * lightsaber stack passed to start: bleeding turns it red and purification white. start stores an
 * immutable RitualState under the player's UUID in a static map. Each tick call pins the player,
 * plays effects, counts down by replacing the record, and on the last step applies the result and
 * removes the entry. cancel and death remove the entry too, leaving the saber unchanged.
 */
package pl.nordetec.ssw.force;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import pl.nordetec.ssw.config.SswGameplayConfig;
import pl.nordetec.ssw.item.LightsaberData;

public final class CrystalRitualSystem {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BLEEDING = 1;
    public static final int TYPE_PURIFICATION = 2;

    private static final DustParticleOptions BLEEDING_DUST = new DustParticleOptions(new Vector3f(0.95F, 0.02F, 0.03F), 1.35F);
    private static final DustParticleOptions PURIFICATION_DUST = new DustParticleOptions(new Vector3f(0.72F, 0.95F, 1.0F), 1.15F);
    public static final int BLEEDING_KARMA_THRESHOLD = -85;
    public static final int PURIFICATION_KARMA_THRESHOLD = 85;

    /**
     * Keyed by player UUID. An entry exists only while a ritual runs, and isActive, remaining and
     * type read nothing else.
     */
    private static final Map<UUID, RitualState> RITUALS = new HashMap<>();

    private CrystalRitualSystem() {
    }

    /**
     * Returns false if a ritual is already running or if type is neither bleeding nor
     * purification. The saber stack reference is kept and modified when the ritual completes.
     */
    public static boolean start(ServerPlayer player, ItemStack saber, InteractionHand hand, int type) {
        if (isActive(player) || (type != TYPE_BLEEDING && type != TYPE_PURIFICATION)) {
            return false;
        }

        // Only a main-hand saber records its hotbar slot; -1 for the off hand means tick never
        // forces the selected slot.
        int selectedSlot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : -1;
        // remaining starts equal to duration, so elapsed in tick begins at 0.
        int duration = SswGameplayConfig.ritualDurationTicks();
        RITUALS.put(player.getUUID(), new RitualState(player.position(), saber, duration, duration, type, selectedSlot));

        player.setShiftKeyDown(true);
        player.setDeltaMovement(Vec3.ZERO);
        player.displayClientMessage(Component.translatable(type == TYPE_BLEEDING
                ? "message.ssw.crystal_bleeding_started"
                : "message.ssw.crystal_purification_started"), true);
        player.level().playSound(null, player.blockPosition(), type == TYPE_BLEEDING ? SoundEvents.RESPAWN_ANCHOR_CHARGE : SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, type == TYPE_BLEEDING ? 0.55F : 1.65F);
        return true;
    }

    public static void tick(ServerPlayer player) {
        RitualState state = RITUALS.get(player.getUUID());
        if (state == null) {
            return;
        }
        // A dead player's ritual is dropped without changing the crystal.
        if (!player.isAlive()) {
            RITUALS.remove(player.getUUID());
            return;
        }

        // Keep the player pinned to the ritual spot with the saber slot selected
        player.closeContainer();
        if (state.selectedSlot >= 0) {
            player.getInventory().selected = state.selectedSlot;
        }
        player.setDeltaMovement(Vec3.ZERO);
        player.setPos(state.anchor.x, state.anchor.y, state.anchor.z);
        // hurtMarked flags the zeroed motion to be sent to the client. Resetting the fall distance
        // stops fall damage from building up while the player is held mid-air.
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        player.setShiftKeyDown(true);

        // Example with a duration of 200: particles appear at elapsed 0, 4, 8 and so on, and the
        // periodic sound plays only at elapsed 100, because elapsed 0 is skipped and start has
        // already played a sound.
        int elapsed = state.duration - state.remaining;
        if (elapsed % 4 == 0) {
            ritualParticles(player.serverLevel(), player.position(), state.type, elapsed);
        }
        if (elapsed > 0 && elapsed % 100 == 0) {
            player.level().playSound(null, player.blockPosition(), state.type == TYPE_BLEEDING ? SoundEvents.RESPAWN_ANCHOR_CHARGE : SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.55F, state.type == TYPE_BLEEDING ? 0.65F : 1.7F);
        }

        // The record is immutable, so each call stores a copy with one tick fewer. With a duration
        // of 200, the 200th call reaches 0 and completes; a duration of 1 or less completes on the
        // first call.
        int remaining = state.remaining - 1;
        if (remaining > 0) {
            RITUALS.put(player.getUUID(), new RitualState(state.anchor, state.saber, remaining, state.duration, state.type, state.selectedSlot));
            return;
        }

        LightsaberData.setCrystal(state.saber, state.type == TYPE_BLEEDING ? LightsaberData.CRYSTAL_RED : LightsaberData.CRYSTAL_WHITE);
        // Only bleeding can crack, only an uncracked crystal, and nextInt(100) < 5 gives a 5%
        // chance.
        boolean newlyCracked = state.type == TYPE_BLEEDING && !LightsaberData.isCracked(state.saber) && player.getRandom().nextInt(100) < 5;
        if (newlyCracked) {
            LightsaberData.setCracked(state.saber, true);
            player.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 1.0D, player.getZ(),
                    28, 0.55D, 0.70D, 0.55D, 0.12D);
            player.level().playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.PLAYERS, 0.85F, 1.4F);
            player.displayClientMessage(Component.translatable("message.ssw.kyber_cracked_during_bleeding"), false);
        }

        // Sneaking is released and the entry removed before the closing sound and message.
        player.setShiftKeyDown(false);
        RITUALS.remove(player.getUUID());
        player.level().playSound(null, player.blockPosition(), state.type == TYPE_BLEEDING ? SoundEvents.BEACON_DEACTIVATE : SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, state.type == TYPE_BLEEDING ? 0.60F : 1.8F);
        player.displayClientMessage(Component.translatable(state.type == TYPE_BLEEDING ? "message.ssw.crystal_bled" : "message.ssw.crystal_purified"), true);
    }

    public static boolean isActive(ServerPlayer player) {
        return RITUALS.containsKey(player.getUUID());
    }

    /**
     * Returns 0 when no ritual is running.
     */
    public static int remaining(ServerPlayer player) {
        RitualState state = RITUALS.get(player.getUUID());
        return state == null ? 0 : state.remaining;
    }

    public static int type(ServerPlayer player) {
        RitualState state = RITUALS.get(player.getUUID());
        return state == null ? TYPE_NONE : state.type;
    }

    /**
     * Sneaking and motion are reset only when a ritual was actually removed, and the saber keeps
     * its crystal.
     */
    public static void cancel(ServerPlayer player) {
        if (RITUALS.remove(player.getUUID()) != null) {
            player.setShiftKeyDown(false);
            player.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * anchor here is the player's position, which tick has just set to the ritual anchor. The
     * spiral turns 0.12 radians per elapsed tick at a radius of 0.80 ± 0.15, and its height climbs
     * from 0.25 to 1.85 over 80 ticks, then restarts; at elapsed 40 the point is 1.05 above the
     * anchor.
     */
    private static void ritualParticles(ServerLevel level, Vec3 anchor, int type, int elapsed) {
        double angle = elapsed * 0.12D;
        double radius = 0.80D + Math.sin(elapsed * 0.05D) * 0.15D;
        double x = anchor.x + Math.cos(angle) * radius;
        double z = anchor.z + Math.sin(angle) * radius;
        double y = anchor.y + 0.25D + ((elapsed % 80) / 80.0D) * 1.60D;
        if (type == TYPE_BLEEDING) {
            level.sendParticles(BLEEDING_DUST, x, y, z, 3, 0.08D, 0.08D, 0.08D, 0.01D);
            level.sendParticles(ParticleTypes.SMOKE, anchor.x, anchor.y + 0.20D, anchor.z,
                    2, 0.55D, 0.08D, 0.55D, 0.01D);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 1, 0.03D, 0.03D, 0.03D, 0.0D);
        } else {
            level.sendParticles(PURIFICATION_DUST, x, y, z, 3, 0.08D, 0.08D, 0.08D, 0.01D);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.03D, 0.03D, 0.03D, 0.0D);
            level.sendParticles(ParticleTypes.SNOWFLAKE, anchor.x, anchor.y + 1.0D, anchor.z,
                    2, 0.70D, 0.70D, 0.70D, 0.01D);
        }
    }

    /**
     * Immutable snapshot: remaining counts down, duration stays fixed, and selectedSlot is -1 when
     * no slot is forced.
     */
    private record RitualState(Vec3 anchor, ItemStack saber, int remaining, int duration, int type, int selectedSlot) {
    }
}
