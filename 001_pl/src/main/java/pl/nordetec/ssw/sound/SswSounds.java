/*
 * Builds the lightsaber sound events: ten fixed events created directly from ids, plus five
 * profiles whose events are generated from a name pattern during class initialization. Each
 * generated event is recorded in an insertion-ordered map, which callers read through a read-only
 * view. Lookups take an integer profile index, clamp it into the profile table, and return that
 * profile's hum, swing id or stab, or a randomly picked extension or retraction paired with its
 * duration in ticks. The overloads without a profile pick from the fixed events with hard-coded
 * durations instead.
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
     * Must stay declared above PROFILES, because static initializers run in text order and
     * createProfile writes into this map, so the map has to exist first. LinkedHashMap keeps the
     * entries in creation order, profile by profile.
     */
    private static final Map<ResourceLocation, SoundEvent> PROFILE_EVENTS = new LinkedHashMap<>();
    /**
     * A profile's position in this array is the index every public lookup uses, so reordering
     * changes which sounds an index gets. The first array gives the tick durations for in_1 and
     * in_2, and the second gives them for out_1 to out_4.
     */
    private static final ProfileSounds[] PROFILES = new ProfileSounds[]{
            createProfile("chosen", new int[]{21, 14}, new int[]{26, 22, 27, 18}),
            createProfile("son", new int[]{25, 25}, new int[]{31, 43, 48, 28}),
            createProfile("snips", new int[]{36, 12}, new int[]{22, 17, 22, 23}),
            createProfile("protector", new int[]{18, 21}, new int[]{35, 23, 21, 25}),
            createProfile("dark_sword", new int[]{25, 27}, new int[]{18, 32, 44, 29})
    };

    private SswSounds() {
    }

    /**
     * The view follows the live map but rejects writes, and the map is fully populated once the
     * class has initialized.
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

    /**
     * Picks one of the profile's two retraction sounds and pairs it with the tick count at the
     * same index. For example, index 1 of profile 0 gives lightsaber_chosen_in_2 lasting 14 ticks.
     */
    public static TransitionSound randomRetraction(RandomSource random, int profile) {
        ProfileSounds sounds = profile(profile);
        int index = random.nextInt(sounds.retractions().length);
        return new TransitionSound(sounds.retractions()[index], sounds.retractionTicks()[index]);
    }

    public static TransitionSound randomExtension(RandomSource random, int profile) {
        ProfileSounds sounds = profile(profile);
        int index = random.nextInt(sounds.extensions().length);
        return new TransitionSound(sounds.extensions()[index], sounds.extensionTicks()[index]);
    }

    /**
     * Without a profile, a coin flip chooses between the two fixed retraction events, with
     * durations hard-coded here rather than taken from PROFILES.
     */
    public static TransitionSound randomRetraction(RandomSource random) {
        return random.nextBoolean()
                ? new TransitionSound(LIGHTSABER_IN_1, 21)
                : new TransitionSound(LIGHTSABER_IN_2, 15);
    }

    public static TransitionSound randomExtension(RandomSource random) {
        return switch (random.nextInt(4)) {
            case 0 -> new TransitionSound(LIGHTSABER_OUT_1, 26);
            case 1 -> new TransitionSound(LIGHTSABER_OUT_2, 22);
            case 2 -> new TransitionSound(LIGHTSABER_OUT_3, 27);
            default -> new TransitionSound(LIGHTSABER_OUT_4, 19);
        };
    }

    /**
     * Ids follow lightsaber_<profile>_<kind>, with in_ numbered 1 to 2 and out_ numbered 1 to 4.
     * The tick arrays are stored without checks, so their lengths must match these event counts or
     * the random pickers index past their end.
     */
    private static ProfileSounds createProfile(String profile, int[] retractionTicks, int[] extensionTicks) {
        SoundEvent hum = profileEvent("lightsaber_" + profile + "_hum");
        SoundEvent[] retractions = new SoundEvent[2];
        SoundEvent[] extensions = new SoundEvent[4];
        for (int index = 0; index < retractions.length; index++) {
            retractions[index] = profileEvent("lightsaber_" + profile + "_in_" + (index + 1));
        }
        for (int index = 0; index < extensions.length; index++) {
            extensions[index] = profileEvent("lightsaber_" + profile + "_out_" + (index + 1));
        }
        ResourceLocation swingId = id("lightsaber_" + profile + "_swing");
        // The swing event goes into the map, but the profile keeps only its id, which swingId
        // returns.
        profileEvent(swingId);
        SoundEvent stab = profileEvent("lightsaber_" + profile + "_stab");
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
        // Clamps an out-of-range index to the nearest profile: with five profiles, -3 becomes 0
        // and 9 becomes 4.
        int safeProfile = Math.max(0, Math.min(PROFILES.length - 1, profile));
        return PROFILES[safeProfile];
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ssw", path);
    }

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
     * A sound paired with how long it plays in ticks, taken from the profile tables or from the
     * fixed fallback cases.
     */
    public record TransitionSound(SoundEvent sound, int durationTicks) {
    }
}
