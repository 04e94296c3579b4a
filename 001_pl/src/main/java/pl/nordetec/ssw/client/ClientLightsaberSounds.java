/*
 * Plays client-side lightsaber sounds for every player in the loaded level. tick, run each client
 * tick, keeps one hum per player holding a fully extended saber and replaces it when the saber's
 * sound profile changes. It also plays a swing sound whenever a new swing starts with an extended
 * saber. Vanilla swing animation is cancelled while a held blade is animating, or for eight ticks
 * after suppressTransitionSwing. Sound state for players no longer in the level is dropped at the
 * end of each tick.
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
     * Ticks left, per player, during which swings are cancelled and make no sound.
     */
    private static final Map<UUID, Integer> TRANSITION_SWING_SUPPRESSION = new HashMap<>();

    private ClientLightsaberSounds() {
    }

    public static void suppressTransitionSwing(Player player) {
        // tick checks the counter before decrementing it, so swings stay suppressed for eight
        // ticks.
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
                // Clearing every swing field hides the arm animation and, with swinging false,
                // stops a later tick from seeing this as a swing in progress.
                player.swinging = false;
                player.swingTime = 0;
                player.attackAnim = 0.0F;
                player.oAttackAnim = 0.0F;
                player.swingingArm = null;
            }

            ItemStack activeSaber = activeSaber(player);
            boolean active = !activeSaber.isEmpty();
            int soundProfile = active ? LightsaberData.soundProfile(activeSaber) : 0;
            LightsaberHumSound hum = HUMS.get(playerId);
            // A new hum starts when there is none, the old one stopped, or the profile changed;
            // the old one is stopped first so two never overlap.
            if (active && (hum == null || hum.isStopped() || hum.soundProfile() != soundProfile)) {
                if (hum != null) {
                    hum.stopSound();
                }
                hum = new LightsaberHumSound(player, soundProfile);
                HUMS.put(playerId, hum);
                minecraft.getSoundManager().play(hum);
            } else if (!active && hum != null) {
                hum.stopSound();
                HUMS.remove(playerId);
            }

            // A swing counts as restarted when it starts from no swing, or when swingTime falls
            // below last tick's value, meaning a new swing replaced one still running.
            SwingState previous = SWINGS.getOrDefault(playerId, new SwingState(false, 0));
            boolean restarted = player.swinging && (!previous.swinging || player.swingTime < previous.swingTime);
            boolean saberSwing = player.swingingArm != null
                && isFullyExtended(player.getItemInHand(player.swingingArm));
            if (restarted && saberSwing && !transitionSwingSuppressed) {
                ItemStack swingingSaber = player.getItemInHand(player.swingingArm);
                // Pitch varies between 0.96 and 1.04, and the sound plays one block above the
                // player's feet with linear attenuation.
                minecraft.getSoundManager().play(new SimpleSoundInstance(
                    SswSounds.swingId(LightsaberData.soundProfile(swingingSaber)),
                    SoundSource.PLAYERS,
                    0.9F,
                    0.96F + player.getRandom().nextFloat() * 0.08F,
                    RandomSource.create(),
                    false,
                    0,
                    SoundInstance.Attenuation.LINEAR,
                    player.getX(),
                    player.getY() + 1.0D,
                    player.getZ(),
                    false
                ));
            }
            SWINGS.put(playerId, new SwingState(player.swinging, player.swingTime));
        }

        // Hums of players who left the level are stopped as well as removed.
        HUMS.entrySet().removeIf(entry -> {
            if (presentPlayers.contains(entry.getKey())) {
                return false;
            }
            entry.getValue().stopSound();
            return true;
        });
        Iterator<UUID> swingIterator = SWINGS.keySet().iterator();
        while (swingIterator.hasNext()) {
            if (!presentPlayers.contains(swingIterator.next())) {
                swingIterator.remove();
            }
        }
        // Decrement first, then drop counters that reached zero and players who are gone.
        TRANSITION_SWING_SUPPRESSION.replaceAll((playerId, remaining) -> remaining - 1);
        TRANSITION_SWING_SUPPRESSION.entrySet()
            .removeIf(entry -> entry.getValue() <= 0 || !presentPlayers.contains(entry.getKey()));
    }

    private static void stopAll() {
        HUMS.values().forEach(LightsaberHumSound::stopSound);
        HUMS.clear();
        SWINGS.clear();
        TRANSITION_SWING_SUPPRESSION.clear();
    }

    /**
     * Active, and the blade is not mid-animation.
     */
    private static boolean isFullyExtended(ItemStack stack) {
        return LightsaberCooking.isActiveLightsaber(stack)
            && !LightsaberData.isBladeAnimating(stack);
    }

    private static boolean isHeldBladeAnimating(Player player) {
        return LightsaberData.isBladeAnimating(player.getMainHandItem())
            || LightsaberData.isBladeAnimating(player.getOffhandItem());
    }

    /**
     * The main hand takes priority over the off hand.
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
