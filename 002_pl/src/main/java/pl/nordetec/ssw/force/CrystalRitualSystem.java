/*
 * Runs a one-minute ritual that recolors a lightsaber's crystal while holding its player in place.
 * start records the player's position, the item stack, a countdown, the ritual type and the
 * main-hand hotbar slot in a static map keyed by player UUID. tick then lowers that countdown by
 * one per call, freezing the player and showing effects, and on its final call writes a red or
 * white crystal into the stored stack and removes the entry. cancel, or the player dying, ends the
 * ritual early with the crystal unchanged; isActive, remaining and type only read the map.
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

import pl.nordetec.ssw.item.LightsaberData;

public final class CrystalRitualSystem {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BLEEDING = 1;
    public static final int TYPE_PURIFICATION = 2;
    /**
     * 1200 ticks, which at the game's 20 ticks per second is one minute; tick finishes the ritual
     * on its 1200th call.
     */
    public static final int DURATION = 20 * 60;
    public static final int BLEEDING_KARMA_THRESHOLD = -85;
    public static final int PURIFICATION_KARMA_THRESHOLD = 85;
    private static final DustParticleOptions BLEEDING_DUST = new DustParticleOptions(new Vector3f(0.95F, 0.02F, 0.03F), 1.35F);
    private static final DustParticleOptions PURIFICATION_DUST = new DustParticleOptions(new Vector3f(0.72F, 0.95F, 1.0F), 1.15F);
    /**
     * Holds at most one ritual per player UUID; RitualState is immutable, so tick replaces the
     * entry with a fresh record on each call.
     */
    private static final Map<UUID, RitualState> RITUALS = new HashMap<>();

    private CrystalRitualSystem() {
    }

    /**
     * Returns false and changes nothing if the player already has a ritual or type is neither
     * bleeding nor purification. The stack reference itself is stored, so the crystal change at
     * the end lands on this same stack object.
     */
    public static boolean start(ServerPlayer player, ItemStack stack, InteractionHand hand, int type) {
        if (isActive(player) || type != TYPE_BLEEDING && type != TYPE_PURIFICATION) {
            return false;
        }
        // -1 marks an off-hand ritual, and tick then leaves the hotbar selection alone.
        int selectedSlot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : -1;
        RITUALS.put(player.getUUID(), new RitualState(player.position(), stack, DURATION, type, selectedSlot));
        player.setShiftKeyDown(true);
        player.setDeltaMovement(Vec3.ZERO);
        player.displayClientMessage(Component.translatable(type == TYPE_BLEEDING
            ? "message.ssw.crystal_bleeding_started"
            : "message.ssw.crystal_purification_started"), true);
        player.level().playSound(null, player.blockPosition(), type == TYPE_BLEEDING
                ? SoundEvents.RESPAWN_ANCHOR_CHARGE
                : SoundEvents.AMETHYST_BLOCK_CHIME,
            SoundSource.PLAYERS, 1.0F, type == TYPE_BLEEDING ? 0.55F : 1.65F);
        return true;
    }

    public static void tick(ServerPlayer player) {
        RitualState state = RITUALS.get(player.getUUID());
        if (state == null) {
            return;
        }
        // A dead player's ritual is dropped silently, leaving the saber unchanged.
        if (!player.isAlive()) {
            RITUALS.remove(player.getUUID());
            return;
        }

        // Holds the player each tick: any open menu is closed, the hotbar slot from start is
        // restored, motion is zeroed and the position snaps back to the anchor.
        player.closeContainer();
        if (state.selectedSlot >= 0) {
            player.getInventory().selected = state.selectedSlot;
        }
        player.setDeltaMovement(Vec3.ZERO);
        player.setPos(state.anchor.x, state.anchor.y, state.anchor.z);
        // In vanilla this flag makes the server send the entity's motion to its client, so the
        // zeroed velocity takes effect there too.
        player.hurtMarked = true;
        // Cleared because the player may be pinned in mid-air, where fall distance would otherwise
        // build up.
        player.fallDistance = 0.0F;
        player.setShiftKeyDown(true);

        // Counts up from 0: the first call sees remaining 1200 and elapsed 0, the last sees
        // remaining 1 and elapsed 1199. Particles run when elapsed is a multiple of 4, and the
        // pulse sound plays at 100, 200 … 1100, eleven times in all.
        int elapsed = DURATION - state.remaining;
        if (elapsed % 4 == 0) {
            ritualParticles(player.serverLevel(), player.position(), state.type, elapsed);
        }
        if (elapsed > 0 && elapsed % 100 == 0) {
            player.level().playSound(null, player.blockPosition(), state.type == TYPE_BLEEDING
                    ? SoundEvents.RESPAWN_ANCHOR_CHARGE
                    : SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.55F, state.type == TYPE_BLEEDING ? 0.65F : 1.7F);
        }

        int remaining = state.remaining - 1;
        if (remaining > 0) {
            RITUALS.put(player.getUUID(), new RitualState(state.anchor, state.saber, remaining, state.type, state.selectedSlot));
            return;
        }

        // The color is written first, so a crack below is added on top of the new color.
        LightsaberData.setCrystal(state.saber, state.type == TYPE_BLEEDING ? LightsaberData.CRYSTAL_RED : LightsaberData.CRYSTAL_WHITE);
        // Only bleeding can crack a crystal, only one not yet cracked, and only when nextInt(100)
        // returns 0 to 4, a 5 in 100 chance.
        boolean newlyCracked = state.type == TYPE_BLEEDING && !LightsaberData.isCracked(state.saber)
            && player.getRandom().nextInt(100) < 5;
        if (newlyCracked) {
            LightsaberData.setCracked(state.saber, true);
            player.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK,
                player.getX(), player.getY() + 1.0, player.getZ(),
                28, 0.55, 0.7, 0.55, 0.12);
            player.level().playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(),
                SoundSource.PLAYERS, 0.85F, 1.4F);
            player.displayClientMessage(Component.translatable("message.ssw.kyber_cracked_during_bleeding"), false);
        }
        player.setShiftKeyDown(false);
        RITUALS.remove(player.getUUID());
        player.level().playSound(null, player.blockPosition(), state.type == TYPE_BLEEDING
                ? SoundEvents.BEACON_DEACTIVATE
                : SoundEvents.AMETHYST_BLOCK_CHIME,
            SoundSource.PLAYERS, 1.0F, state.type == TYPE_BLEEDING ? 0.6F : 1.8F);
        player.displayClientMessage(Component.translatable(state.type == TYPE_BLEEDING
            ? "message.ssw.crystal_bled"
            : "message.ssw.crystal_purified"), true);
    }

    public static boolean isActive(ServerPlayer player) {
        return RITUALS.containsKey(player.getUUID());
    }

    public static int remaining(ServerPlayer player) {
        RitualState state = RITUALS.get(player.getUUID());
        return state == null ? 0 : state.remaining;
    }

    public static int type(ServerPlayer player) {
        RitualState state = RITUALS.get(player.getUUID());
        return state == null ? TYPE_NONE : state.type;
    }

    /**
     * Ends the ritual without touching the saber; with no ritual active it does nothing, not even
     * releasing the crouch.
     */
    public static void cancel(ServerPlayer player) {
        if (RITUALS.remove(player.getUUID()) != null) {
            player.setShiftKeyDown(false);
            player.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Traces a rising spiral around the anchor. The angle grows 0.12 radians per elapsed tick, or
     * 0.48 between calls four ticks apart. The radius swings between 0.65 and 0.95. The height
     * climbs from 0.25 to just under 1.85 over each 80-tick cycle, then resets. At elapsed 40, y
     * is anchor.y + 0.25 + 0.5 * 1.6 = anchor.y + 1.05.
     */
    private static void ritualParticles(ServerLevel level, Vec3 anchor, int type, int elapsed) {
        double angle = elapsed * 0.12;
        double radius = 0.80 + 0.15 * Math.sin(elapsed * 0.05);
        double x = anchor.x + Math.cos(angle) * radius;
        double z = anchor.z + Math.sin(angle) * radius;
        double y = anchor.y + 0.25 + ((elapsed % 80) / 80.0) * 1.6;
        if (type == TYPE_BLEEDING) {
            level.sendParticles(BLEEDING_DUST, x, y, z, 3, 0.08, 0.08, 0.08, 0.01);
            // The smoke is centred on the anchor rather than on the spiral point, spread 0.55
            // blocks sideways near the feet.
            level.sendParticles(ParticleTypes.SMOKE, anchor.x, anchor.y + 0.20, anchor.z,
                2, 0.55, 0.08, 0.55, 0.01);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 1, 0.03, 0.03, 0.03, 0.0);
        } else {
            level.sendParticles(PURIFICATION_DUST, x, y, z, 3, 0.08, 0.08, 0.08, 0.01);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, 1, 0.03, 0.03, 0.03, 0.0);
            level.sendParticles(ParticleTypes.SNOWFLAKE, anchor.x, anchor.y + 1.0, anchor.z,
                2, 0.7, 0.7, 0.7, 0.01);
        }
    }

    private record RitualState(Vec3 anchor, ItemStack saber, int remaining, int type, int selectedSlot) {
    }
}
