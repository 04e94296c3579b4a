/*
 * Drives lightsaber audio on the client with a per-tick pass over the level's players. For each
 * player it keeps a looping hum running while a fully extended saber is held, and restarts the hum
 * when the saber's sound profile changes. It plays a one-shot swing sound when a new arm swing
 * begins with an extended saber. Swing sounds are suppressed while a held blade is animating or
 * for a short window after suppressTransitionSwing. The three maps are keyed by player UUID and
 * pruned of absent players each tick; with no level, everything is stopped and cleared.
 */
package pl.nordetec.ssw.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.item.LightsaberCooking;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.sound.SswSounds;

public final class ClientLightsaberSounds {
    private static final Map<UUID, LightsaberHumSound> HUMS = new HashMap<>();
    private static final Map<UUID, SwingState> SWINGS = new HashMap<>();
    /**
     * Remaining ticks during which swing sounds and the swing animation are suppressed for a
     * player.
     */
    private static final Map<UUID, Integer> TRANSITION_SWING_SUPPRESSION = new HashMap<>();

    private ClientLightsaberSounds() {
    }

    public static void suppressTransitionSwing(Player player) {
        // Eight ticks: the count is checked at 8 down to 1, then decremented to zero and removed.
        TRANSITION_SWING_SUPPRESSION.put(player.getUUID(), 8);
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.level == null) {
            stopAll();
            return;
        }

        Set<UUID> presentPlayers = new HashSet<>();
        for (Player player : minecraft.level.players()) {
            UUID playerId = player.getUUID();
            presentPlayers.add(playerId);

            boolean transitionSwingSuppressed = TRANSITION_SWING_SUPPRESSION.getOrDefault(playerId, 0) > 0
                    || isHeldBladeAnimating(player);
            if (transitionSwingSuppressed) {
                // Clearing the vanilla swing state hides the animation and keeps this swing from
                // being detected as a new one.
                player.swinging = false;
                player.swingTime = 0;
            }

            ItemStack lightsaber = activeSaber(player);
            boolean active = !lightsaber.isEmpty();
            // The profile is only read when a saber is active; 0 fills the inactive case.
            int profile = active ? LightsaberData.soundProfile(lightsaber) : 0;
            LightsaberHumSound hum = HUMS.get(playerId);
            // A new hum starts when none exists, the previous one has finished, or the profile
            // differs; any old hum is stopped first.
            if (active && (hum == null || hum.isStopped() || hum.soundProfile() != profile)) {
                if (hum != null) {
                    hum.stopSound();
                }
                hum = new LightsaberHumSound(player, profile);
                HUMS.put(playerId, hum);
                minecraft.getSoundManager().play(hum);
            } else if (!active && hum != null) {
                hum.stopSound();
                HUMS.remove(playerId);
            }

            // A swing counts as new when swinging starts, or when swingTime drops below last
            // tick's value, which means a fresh swing began before the previous one ended.
            SwingState previous = SWINGS.getOrDefault(playerId, new SwingState(false, 0));
            boolean restarted = player.swinging && (!previous.swinging || player.swingTime < previous.swingTime);
            boolean saberSwing = player.swingingArm != null && isFullyExtended(player.getItemInHand(player.swingingArm));
            if (restarted && saberSwing && !transitionSwingSuppressed) {
                ItemStack swinging = player.getItemInHand(player.swingingArm);
                // Played at the player's position one block up, with the pitch randomised between
                // 0.96 and 1.04.
                minecraft.getSoundManager().play(new SimpleSoundInstance(
                        SswSounds.swingId(LightsaberData.soundProfile(swinging)),
                        SoundSource.PLAYERS,
                        0.90F,
                        0.96F + player.getRandom().nextFloat() * 0.08F,
                        RandomSource.create(),
                        false,
                        0,
                        SoundInstance.Attenuation.LINEAR,
                        player.getX(),
                        player.getY() + 1.0D,
                        player.getZ(),
                        false));
            }
            // Recorded even when suppressed, so next tick's comparison uses this tick's state.
            SWINGS.put(playerId, new SwingState(player.swinging, player.swingTime));
        }

        // Hums of players who left are stopped before removal, so no sound keeps playing for an
        // absent player.
        HUMS.entrySet().removeIf(entry -> {
            if (presentPlayers.contains(entry.getKey())) {
                return false;
            }
            entry.getValue().stopSound();
            return true;
        });
        Iterator<UUID> swings = SWINGS.keySet().iterator();
        while (swings.hasNext()) {
            if (!presentPlayers.contains(swings.next())) {
                swings.remove();
            }
        }
        // Counts down after the loop, so a value set to 8 suppresses the next eight passes.
        TRANSITION_SWING_SUPPRESSION.replaceAll((id, ticks) -> ticks - 1);
        TRANSITION_SWING_SUPPRESSION.entrySet().removeIf(entry -> entry.getValue() <= 0
                || !presentPlayers.contains(entry.getKey()));
    }

    private static void stopAll() {
        HUMS.values().forEach(LightsaberHumSound::stopSound);
        HUMS.clear();
        SWINGS.clear();
        TRANSITION_SWING_SUPPRESSION.clear();
    }

    /**
     * Extended means an active lightsaber whose blade is not mid-animation, so hums and swing
     * sounds start only once the blade has finished extending.
     */
    private static boolean isFullyExtended(ItemStack stack) {
        return LightsaberCooking.isActiveLightsaber(stack) && !LightsaberData.isBladeAnimating(stack);
    }

    private static boolean isHeldBladeAnimating(Player player) {
        return LightsaberData.isBladeAnimating(player.getMainHandItem())
                || LightsaberData.isBladeAnimating(player.getOffhandItem());
    }

    /**
     * The main hand takes priority over the off hand when both qualify.
     */
    private static ItemStack activeSaber(Player player) {
        if (isFullyExtended(player.getMainHandItem())) {
            return player.getMainHandItem();
        }
        if (isFullyExtended(player.getOffhandItem())) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    private record SwingState(boolean swinging, int swingTime) {
    }
}
