/*
 * Defines the mod's lightsaber sound events: a set of fixed ones plus five per-style profiles
 * built from a naming pattern. Static fields initialize in order, so createProfile fills
 * PROFILE_EVENTS while PROFILES is being built. Callers pick a profile by an index that is clamped
 * into range. From it they get a hum, swing id or stab sound, or a random extension or retraction
 * paired with its tick duration. The overloads without a profile choose among the fixed sounds
 * instead.
 */
package pl.nordetec.ssw.sound;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

public final class SswSounds {
    public static final ResourceLocation LIGHTSABER_HUM_ID = id("lightsaber_hum");
    public static final ResourceLocation LIGHTSABER_IN_ID = id("lightsaber_in");
    public static final ResourceLocation LIGHTSABER_OUT_ID = id("lightsaber_out");
    public static final ResourceLocation LIGHTSABER_SWING_ID = id("lightsaber_swing");
    public static final ResourceLocation LIGHTSABER_IN_1_ID = id("lightsaber_in_1");
    public static final ResourceLocation LIGHTSABER_IN_2_ID = id("lightsaber_in_2");
    public static final ResourceLocation LIGHTSABER_OUT_1_ID = id("lightsaber_out_1");
    public static final ResourceLocation LIGHTSABER_OUT_2_ID = id("lightsaber_out_2");
    public static final ResourceLocation LIGHTSABER_OUT_3_ID = id("lightsaber_out_3");
    public static final ResourceLocation LIGHTSABER_OUT_4_ID = id("lightsaber_out_4");

    public static final SoundEvent LIGHTSABER_HUM = SoundEvent.createVariableRangeEvent(LIGHTSABER_HUM_ID);
    public static final SoundEvent LIGHTSABER_IN = SoundEvent.createVariableRangeEvent(LIGHTSABER_IN_ID);
    public static final SoundEvent LIGHTSABER_OUT = SoundEvent.createVariableRangeEvent(LIGHTSABER_OUT_ID);
    public static final SoundEvent LIGHTSABER_SWING = SoundEvent.createVariableRangeEvent(LIGHTSABER_SWING_ID);
    public static final SoundEvent LIGHTSABER_IN_1 = SoundEvent.createVariableRangeEvent(LIGHTSABER_IN_1_ID);
    public static final SoundEvent LIGHTSABER_IN_2 = SoundEvent.createVariableRangeEvent(LIGHTSABER_IN_2_ID);
    public static final SoundEvent LIGHTSABER_OUT_1 = SoundEvent.createVariableRangeEvent(LIGHTSABER_OUT_1_ID);
    public static final SoundEvent LIGHTSABER_OUT_2 = SoundEvent.createVariableRangeEvent(LIGHTSABER_OUT_2_ID);
    public static final SoundEvent LIGHTSABER_OUT_3 = SoundEvent.createVariableRangeEvent(LIGHTSABER_OUT_3_ID);
    public static final SoundEvent LIGHTSABER_OUT_4 = SoundEvent.createVariableRangeEvent(LIGHTSABER_OUT_4_ID);
    /**
     * Must stay declared above PROFILES: static initializers run in textual order, and a map
     * declared later would still be null when createProfile calls put.
     */
    private static final Map<ResourceLocation, SoundEvent> PROFILE_EVENTS = new LinkedHashMap<>();
    /**
     * The position in this array is the profile number (0 = chosen through 4 = dark_sword). The
     * first tick array gives the two retraction durations and the second the four extension
     * durations, matched by position to in_1..in_2 and out_1..out_4.
     */
    private static final ProfileSounds[] PROFILES = {
            createProfile("chosen", new int[]{21, 14}, new int[]{26, 22, 27, 18}),
            createProfile("son", new int[]{25, 25}, new int[]{31, 43, 48, 28}),
            createProfile("fulcrum", new int[]{36, 12}, new int[]{22, 17, 22, 23}),
            createProfile("negotiator", new int[]{18, 21}, new int[]{35, 23, 21, 25}),
            createProfile("dark_sword", new int[]{25, 27}, new int[]{18, 32, 44, 29})
    };

    private SswSounds() {
    }

    /**
     * Read-only view of the live map, iterating in insertion order: per profile hum, in_1, in_2,
     * out_1 to out_4, swing, stab.
     */
    public static Map<ResourceLocation, SoundEvent> profileEvents() {
        return Collections.unmodifiableMap(PROFILE_EVENTS);
    }

    public static SoundEvent hum(int profile) {
        return profile(profile).hum();
    }

    public static ResourceLocation swingId(int profile) {
        return profile(profile).swingId();
    }

    public static SoundEvent stab(int profile) {
        return profile(profile).stab();
    }

    public static TransitionSound randomRetraction(RandomSource random, int profile) {
        ProfileSounds sounds = profile(profile);
        // The index picks a sound and its duration together. For example, profile 2 (fulcrum) with
        // index 0 yields in_1 lasting 36 ticks.
        int index = random.nextInt(sounds.retractions().length);
        return new TransitionSound(sounds.retractions()[index], sounds.retractionTicks()[index]);
    }

    public static TransitionSound randomExtension(RandomSource random, int profile) {
        ProfileSounds sounds = profile(profile);
        int index = random.nextInt(sounds.extensions().length);
        return new TransitionSound(sounds.extensions()[index], sounds.extensionTicks()[index]);
    }

    /**
     * Coin flip between the two fixed retraction sounds, each with its own hardcoded duration.
     */
    public static TransitionSound randomRetraction(RandomSource random) {
        return random.nextBoolean()
                ? new TransitionSound(LIGHTSABER_IN_1, 21)
                : new TransitionSound(LIGHTSABER_IN_2, 15);
    }

    public static TransitionSound randomExtension(RandomSource random) {
        // Four equally likely cases; default covers 3, the only other value nextInt(4) returns.
        return switch (random.nextInt(4)) {
            case 0 -> new TransitionSound(LIGHTSABER_OUT_1, 26);
            case 1 -> new TransitionSound(LIGHTSABER_OUT_2, 22);
            case 2 -> new TransitionSound(LIGHTSABER_OUT_3, 27);
            default -> new TransitionSound(LIGHTSABER_OUT_4, 19);
        };
    }

    private static ProfileSounds createProfile(String name, int[] retractionTicks, int[] extensionTicks) {
        SoundEvent hum = profileEvent("lightsaber_" + name + "_hum");
        SoundEvent[] retractions = new SoundEvent[2];
        SoundEvent[] extensions = new SoundEvent[4];
        for (int i = 0; i < retractions.length; i++) {
            retractions[i] = profileEvent("lightsaber_" + name + "_in_" + (i + 1));
        }
        for (int i = 0; i < extensions.length; i++) {
            extensions[i] = profileEvent("lightsaber_" + name + "_out_" + (i + 1));
        }
        // The swing is kept as an id rather than an event, but it is still added to PROFILE_EVENTS
        // with the others.
        ResourceLocation swingId = id("lightsaber_" + name + "_swing");
        profileEvent(swingId);
        SoundEvent stab = profileEvent("lightsaber_" + name + "_stab");
        return new ProfileSounds(hum, retractions, extensions, swingId, stab, retractionTicks, extensionTicks);
    }

    private static SoundEvent profileEvent(String path) {
        return profileEvent(id(path));
    }

    private static SoundEvent profileEvent(ResourceLocation soundId) {
        SoundEvent event = SoundEvent.createVariableRangeEvent(soundId);
        PROFILE_EVENTS.put(soundId, event);
        return event;
    }

    private static ProfileSounds profile(int profile) {
        // Clamps instead of throwing: a negative profile uses 0 and anything past the end uses the
        // last, e.g. 9 becomes 4.
        int safeProfile = Math.max(0, Math.min(PROFILES.length - 1, profile));
        return PROFILES[safeProfile];
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ssw", path);
    }

    /**
     * retractions is indexed in step with retractionTicks, and extensions with extensionTicks.
     */
    private record ProfileSounds(
            SoundEvent hum,
            SoundEvent[] retractions,
            SoundEvent[] extensions,
            ResourceLocation swingId,
            SoundEvent stab,
            int[] retractionTicks,
            int[] extensionTicks
    ) {
    }

    /**
     * A chosen transition sound and the tick length listed for it.
     */
    public record TransitionSound(SoundEvent sound, int durationTicks) {
    }
}
