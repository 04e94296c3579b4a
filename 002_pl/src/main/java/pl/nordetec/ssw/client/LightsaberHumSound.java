/*
 * Plays a looping hum that follows a player while a fully extended lightsaber with the matching
 * sound profile is held in either hand. Each tick moves the sound to the player or stops it once
 * the player is gone or dead or no held saber qualifies. soundProfile lets the caller check which
 * profile a running instance was built for.
 */
package pl.nordetec.ssw.client;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.item.LightsaberCooking;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.sound.SswSounds;

public final class LightsaberHumSound extends AbstractTickableSoundInstance {
    private final Player player;
    private final int soundProfile;

    public LightsaberHumSound(Player player, int soundProfile) {
        // The sound is picked from the profile once; if the held saber's profile changes later,
        // tick sees the mismatch and stops this instance.
        super(SswSounds.hum(soundProfile), SoundSource.PLAYERS, RandomSource.create());
        this.player = player;
        this.soundProfile = soundProfile;
        this.looping = true;
        this.delay = 0;
        this.volume = 0.55F;
        this.pitch = 1.0F;
        // Sets the position before the first tick, so playback starts at the player rather than at
        // the origin.
        this.updatePosition();
    }

    @Override
    public void tick() {
        if (!this.player.isRemoved() && this.player.isAlive()
                && (isFullyExtendedWithProfile(this.player.getMainHandItem())
                || isFullyExtendedWithProfile(this.player.getOffhandItem()))) {
            this.updatePosition();
        } else {
            this.stop();
        }
    }

    public void stopSound() {
        this.stop();
    }

    public int soundProfile() {
        return this.soundProfile;
    }

    private void updatePosition() {
        this.x = this.player.getX();
        // Placed one block above the player's feet.
        this.y = this.player.getY() + 1.0D;
        this.z = this.player.getZ();
    }

    private static boolean isFullyExtended(ItemStack stack) {
        // A blade still extending or retracting does not count, so the hum stops during
        // retraction.
        return LightsaberCooking.isActiveLightsaber(stack) && !LightsaberData.isBladeAnimating(stack);
    }

    private boolean isFullyExtendedWithProfile(ItemStack stack) {
        return isFullyExtended(stack) && LightsaberData.soundProfile(stack) == this.soundProfile;
    }
}
