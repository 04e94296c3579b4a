/*
 * Stores and reads a lightsaber's state in an item stack's custom data tag: hilt part variants,
 * crystal, on/off flag, owner, cracked flag, sound profile, a missing-part bitmask and a blade
 * extend/retract countdown. Every custom-data writer goes through CustomData.update and every
 * reader through data(), with stored integers clamped into their valid ranges on the way in or
 * out. Methods that change the active flag, parts or animation finish by calling
 * applyVisualsAndAttributes so the stack's attribute modifiers follow the new state. A blade
 * animation is begun with startBladeAnimation, advanced once per tick with tickBladeAnimation and
 * read for rendering through bladeLength. Stacks written under a different schema number are
 * brought up to date by ensureLegacyDefaults.
 */
package pl.nordetec.ssw.item;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class LightsaberData {
    /**
     * Crystal ids stored under the Crystal key; clampCrystal keeps them in 0..10, so CRYSTAL_BLUE
     * and CRYSTAL_ONYX are the bounds.
     */
    public static final int CRYSTAL_BLUE = 0;
    public static final int CRYSTAL_RED = 1;
    public static final int CRYSTAL_WHITE = 2;
    public static final int CRYSTAL_CYAN = 3;
    public static final int CRYSTAL_GREEN = 4;
    public static final int CRYSTAL_PURPLE = 5;
    public static final int CRYSTAL_YELLOW = 6;
    public static final int CRYSTAL_ORANGE = 7;
    public static final int CRYSTAL_MAGENTA = 8;
    public static final int CRYSTAL_INDIGO = 9;
    public static final int CRYSTAL_ONYX = 10;

    /**
     * Sound profile ids; SOUND_PROFILE_COUNT is the exclusive upper bound used by
     * clampSoundProfile, and SOUND_DARK_SWORD is only available for the combination tested by
     * isDarkSwordConfiguration.
     */
    public static final int SOUND_CHOSEN = 0;
    public static final int SOUND_SON = 1;
    public static final int SOUND_SNIPS = 2;
    public static final int SOUND_PROTECTOR = 3;
    public static final int SOUND_DARK_SWORD = 4;
    public static final int SOUND_PROFILE_COUNT = 5;

    /**
     * Part ids double as bit positions in the MissingParts mask, so the emitter is bit 0 (value 1)
     * and the pommel bit 3 (value 8).
     */
    public static final int PART_EMITTER = 0;
    public static final int PART_SWITCH = 1;
    public static final int PART_GRIP = 2;
    public static final int PART_POMMEL = 3;

    /**
     * Keys inside the custom data tag; MARKER flags the stack as configured and is set by most
     * writers.
     */
    private static final String MARKER = "SswLightsaber";
    private static final String EMITTER = "Emitter";
    private static final String SWITCH = "Switch";
    private static final String GRIP = "Grip";
    private static final String POMMEL = "Pommel";
    private static final String CRYSTAL = "Crystal";
    private static final String ACTIVE = "Active";
    private static final String OWNER_UUID = "OwnerUuid";
    private static final String OWNER_NAME = "OwnerName";
    private static final String CRACKED = "Cracked";
    private static final String ANIMATION_REMAINING = "BladeAnimationRemaining";
    private static final String ANIMATION_TOTAL = "BladeAnimationTotal";
    private static final String ANIMATION_DIRECTION = "BladeAnimationDirection";
    private static final String MODEL_SCHEMA = "SswModelSchema";
    private static final String ONYX_TOKEN = "SswOnyxToken";
    private static final String SOUND_PROFILE = "SoundProfile";
    private static final String MISSING_PARTS = "MissingParts";
    /**
     * Stacks whose stored schema differs from this value are normalised by ensureLegacyDefaults,
     * which then stamps this number.
     */
    private static final int CURRENT_MODEL_SCHEMA = 6;
    /**
     * Variants per hilt part; part values are kept in 0..4 and this is also the radix used by
     * designIndex.
     */
    private static final int PART_VARIANTS = 5;

    /**
     * Attributes while the blade is lit and intact: the standard sword modifiers for the netherite
     * tier with a damage bonus of 6 and attack speed -2.3.
     */
    private static final ItemAttributeModifiers ACTIVE_ATTRIBUTES = SwordItem.createAttributes(
            Tiers.NETHERITE,
            6,
            -2.3F);

    /**
     * Attributes while the blade is off or broken: no added damage and attack speed lowered by 2
     * in the main hand; setting these replaces the sword modifiers wholesale.
     */
    private static final ItemAttributeModifiers INACTIVE_ATTRIBUTES = ItemAttributeModifiers.builder()
            .add(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(
                            ResourceLocation.fromNamespaceAndPath("ssw", "inactive_attack_damage"),
                            0.0D,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND)
            .add(
                    Attributes.ATTACK_SPEED,
                    new AttributeModifier(
                            ResourceLocation.fromNamespaceAndPath("ssw", "inactive_attack_speed"),
                            -2.0D,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND)
            .build();

    private LightsaberData() {
    }

    /**
     * Shorthand that assembles the saber with a blue crystal.
     */
    public static void configure(ItemStack stack, int emitter, int saberSwitch, int grip, int pommel, boolean active) {
        configure(stack, emitter, saberSwitch, grip, pommel, CRYSTAL_BLUE, active);
    }

    /**
     * Rebuilds the whole configuration in one tag update: every part and the crystal are clamped,
     * all missing parts are restored, the schema is stamped and any running animation is dropped.
     * The stored sound profile survives unless it is the dark sword profile and the new parts and
     * crystal no longer match it, in which case it falls back to SOUND_CHOSEN.
     */
    public static void configure(ItemStack stack, int emitter, int saberSwitch, int grip, int pommel, int crystal, boolean active) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            int safeEmitter = clampPart(emitter);
            int safeSwitch = clampPart(saberSwitch);
            int safeGrip = clampPart(grip);
            int safePommel = clampPart(pommel);
            int safeCrystal = clampCrystal(crystal);
            tag.putBoolean(MARKER, true);
            tag.putInt(EMITTER, safeEmitter);
            tag.putInt(SWITCH, safeSwitch);
            tag.putInt(GRIP, safeGrip);
            tag.putInt(POMMEL, safePommel);
            tag.putInt(CRYSTAL, safeCrystal);
            tag.putBoolean(ACTIVE, active);
            tag.putInt(MISSING_PARTS, 0);
            tag.putInt(MODEL_SCHEMA, CURRENT_MODEL_SCHEMA);

            // The check uses the safe values just computed rather than isSoundProfileAvailable,
            // because inside this update the stack's stored data still holds the old parts and
            // crystal.
            int soundProfile = clampSoundProfile(tag.getInt(SOUND_PROFILE));
            if (soundProfile == SOUND_DARK_SWORD && !isDarkSwordConfiguration(safeEmitter, safeSwitch, safeGrip, safePommel, safeCrystal)) {
                soundProfile = SOUND_CHOSEN;
            }
            tag.putInt(SOUND_PROFILE, soundProfile);
            clearAnimation(tag);
        });
        // Runs after the tag update so the attribute modifiers reflect the new active flag.
        applyVisualsAndAttributes(stack);
    }

    /**
     * A stack without the marker becomes a default saber (all parts variant 0, blue crystal, lit),
     * while a marked stack with an out-of-date schema keeps its data but has it normalised. Stacks
     * already on the current schema are left untouched, attributes included.
     */
    public static void ensureLegacyDefaults(ItemStack stack) {
        if (!isConfigured(stack)) {
            configure(stack, 0, 0, 0, 0, true);
            return;
        }
        if (!hasCurrentModelSchema(stack)) {
            // Normalise part indices and the missing-part mask; blades with missing parts are switched off.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                // Read before the mask is rewritten; a stored value of 0b10010 is trimmed to
                // 0b0010, marking only the switch as missing.
                int missingParts = tag.getInt(MISSING_PARTS);
                tag.putInt(EMITTER, clampPart(tag.getInt(EMITTER)));
                tag.putInt(SWITCH, clampPart(tag.getInt(SWITCH)));
                tag.putInt(GRIP, clampPart(tag.getInt(GRIP)));
                tag.putInt(POMMEL, clampPart(tag.getInt(POMMEL)));
                tag.putInt(MISSING_PARTS, missingParts & 0b1111);
                if (missingParts != 0) {
                    tag.putBoolean(ACTIVE, false);
                    clearAnimation(tag);
                }
                // Stamping the schema makes this normalisation run once per stack.
                tag.putInt(MODEL_SCHEMA, CURRENT_MODEL_SCHEMA);
            });
            applyVisualsAndAttributes(stack);
        }
    }

    public static boolean hasCurrentModelSchema(ItemStack stack) {
        return data(stack).getInt(MODEL_SCHEMA) == CURRENT_MODEL_SCHEMA;
    }

    /**
     * Returns null when no token has been stored.
     */
    public static UUID onyxToken(ItemStack stack) {
        CompoundTag tag = data(stack);
        return tag.hasUUID(ONYX_TOKEN) ? tag.getUUID(ONYX_TOKEN) : null;
    }

    /**
     * A null token deletes the entry, so onyxToken then returns null again. Unlike most writers,
     * this one does not set the marker.
     */
    public static void setOnyxToken(ItemStack stack, UUID token) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (token == null) {
                tag.remove(ONYX_TOKEN);
            } else {
                tag.putUUID(ONYX_TOKEN, token);
            }
        });
    }

    public static boolean isConfigured(ItemStack stack) {
        return data(stack).getBoolean(MARKER);
    }

    /**
     * A stored true flag still reads as off while any part is missing.
     */
    public static boolean isActive(ItemStack stack) {
        return data(stack).getBoolean(ACTIVE) && !isBroken(stack);
    }

    /**
     * A broken saber can only be switched off. Clearing the animation makes the blade jump
     * straight to full or zero length instead of finishing a running extend or retract.
     */
    public static void setActive(ItemStack stack, boolean active) {
        boolean safeActive = active && !isBroken(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putBoolean(ACTIVE, safeActive);
            clearAnimation(tag);
        });
        applyVisualsAndAttributes(stack);
    }

    /**
     * Sets the target on/off state at once and records a countdown of durationTicks, so the blade
     * counts as active for the whole extension and as inactive from the start of a retraction.
     * Asking a broken saber to extend just switches it off, and a duration of 0 or less becomes 1
     * tick.
     */
    public static void startBladeAnimation(ItemStack stack, boolean extending, int durationTicks) {
        if (extending && isBroken(stack)) {
            setActive(stack, false);
            return;
        }

        int safeDuration = Math.max(1, durationTicks);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putBoolean(ACTIVE, extending);
            tag.putInt(ANIMATION_REMAINING, safeDuration);
            tag.putInt(ANIMATION_TOTAL, safeDuration);
            tag.putInt(ANIMATION_DIRECTION, extending ? 1 : -1);
        });
        applyVisualsAndAttributes(stack);
    }

    public static boolean isBladeAnimating(ItemStack stack) {
        return data(stack).getInt(ANIMATION_REMAINING) > 0;
    }

    /**
     * Meant to be called once per tick: it decrements the countdown and, when it reaches 0,
     * removes all three animation keys so bladeLength falls back to the on/off flag. With 3 ticks
     * left, three calls bring it to 2, then 1, then clear it.
     */
    public static void tickBladeAnimation(ItemStack stack) {
        int remaining = data(stack).getInt(ANIMATION_REMAINING);
        if (remaining <= 0) {
            return;
        }

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            int next = Math.max(0, tag.getInt(ANIMATION_REMAINING) - 1);
            if (next == 0) {
                clearAnimation(tag);
            } else {
                tag.putInt(ANIMATION_REMAINING, next);
            }
        });
        // Attributes are re-applied each tick even though the active flag itself is not changed
        // here.
        applyVisualsAndAttributes(stack);
    }

    /**
     * Records the player's UUID as text plus the profile name; ownerUuid parses the text back.
     */
    public static void setOwner(ItemStack stack, Player player) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putString(OWNER_UUID, player.getUUID().toString());
            tag.putString(OWNER_NAME, player.getGameProfile().getName());
        });
    }

    public static void clearOwner(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.remove(OWNER_UUID);
            tag.remove(OWNER_NAME);
        });
    }

    public static boolean hasOwner(ItemStack stack) {
        return ownerUuid(stack) != null;
    }

    /**
     * An unowned stack counts as owned by everyone, so this returns true for any player.
     */
    public static boolean isOwnedBy(ItemStack stack, Player player) {
        UUID owner = ownerUuid(stack);
        return owner == null || owner.equals(player.getUUID());
    }

    /**
     * A missing or blank name reads as "?".
     */
    public static String ownerName(ItemStack stack) {
        String name = data(stack).getString(OWNER_NAME);
        return name.isBlank() ? "?" : name;
    }

    /**
     * Stored values outside 0..10 are clamped, e.g. 12 reads as onyx and -3 as blue.
     */
    public static int crystal(ItemStack stack) {
        return clampCrystal(data(stack).getInt(CRYSTAL));
    }

    /**
     * After changing the crystal the sound profile is rechecked, since leaving onyx can make a
     * stored dark sword profile unavailable.
     */
    public static void setCrystal(ItemStack stack, int crystal) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putInt(CRYSTAL, clampCrystal(crystal));
        });
        sanitizeSoundProfile(stack);
        applyVisualsAndAttributes(stack);
    }

    /**
     * Returns the stored profile clamped to 0..4, but reports SOUND_CHOSEN when that profile is
     * the dark sword and the saber does not currently qualify for it.
     */
    public static int soundProfile(ItemStack stack) {
        int profile = clampSoundProfile(data(stack).getInt(SOUND_PROFILE));
        return isSoundProfileAvailable(stack, profile) ? profile : SOUND_CHOSEN;
    }

    /**
     * Returns false without writing anything when the requested profile is unavailable;
     * out-of-range requests are clamped first, so 9 is treated as the dark sword profile.
     */
    public static boolean setSoundProfile(ItemStack stack, int profile) {
        int safeProfile = clampSoundProfile(profile);
        if (!isSoundProfileAvailable(stack, safeProfile)) {
            return false;
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putInt(SOUND_PROFILE, safeProfile);
        });
        return true;
    }

    public static boolean isSoundProfileAvailable(ItemStack stack, int profile) {
        int safeProfile = clampSoundProfile(profile);
        return safeProfile != SOUND_DARK_SWORD || isDarkSwordConfiguration(stack);
    }

    /**
     * Requires all four parts present plus the exact part and crystal combination checked by the
     * private overload.
     */
    public static boolean isDarkSwordConfiguration(ItemStack stack) {
        return !isBroken(stack)
                && isDarkSwordConfiguration(emitter(stack), saberSwitch(stack), grip(stack), pommel(stack), crystal(stack));
    }

    public static boolean isCracked(ItemStack stack) {
        return data(stack).getBoolean(CRACKED);
    }

    public static void setCracked(ItemStack stack, boolean cracked) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putBoolean(CRACKED, cracked);
        });
    }

    public static int emitter(ItemStack stack) {
        return part(stack, EMITTER);
    }

    public static int saberSwitch(ItemStack stack) {
        return part(stack, SWITCH);
    }

    public static int grip(ItemStack stack) {
        return part(stack, GRIP);
    }

    public static int pommel(ItemStack stack) {
        return part(stack, POMMEL);
    }

    public static boolean isBroken(ItemStack stack) {
        return missingPartMask(stack) != 0;
    }

    /**
     * A set bit means the part is missing: with mask 0b0101 the emitter and grip report false and
     * the switch and pommel true. Ids outside 0..3 always report false.
     */
    public static boolean hasPart(ItemStack stack, int part) {
        if (part < PART_EMITTER || part > PART_POMMEL) {
            return false;
        }
        return (missingPartMask(stack) & (1 << part)) == 0;
    }

    /**
     * Fits a part and clears its missing bit; the saber is left switched off with no animation
     * until setActive or startBladeAnimation lights it. Unknown part ids return early, before
     * partKey could throw.
     */
    public static void replacePart(ItemStack stack, int part, int variant) {
        if (part < PART_EMITTER || part > PART_POMMEL) {
            return;
        }
        int safeVariant = clampPart(variant);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(MARKER, true);
            tag.putInt(partKey(part), safeVariant);
            tag.putInt(MISSING_PARTS, tag.getInt(MISSING_PARTS) & ~(1 << part));
            tag.putInt(MODEL_SCHEMA, CURRENT_MODEL_SCHEMA);
            tag.putBoolean(ACTIVE, false);
            clearAnimation(tag);
        });
        sanitizeSoundProfile(stack);
        applyVisualsAndAttributes(stack);
    }

    /**
     * Packs the four part variants into one base-5 number in 0..624 with the emitter as the
     * highest digit; emitter 1, switch 2, grip 3, pommel 4 gives 125 + 50 + 15 + 4 = 194.
     */
    public static int designIndex(ItemStack stack) {
        return (emitter(stack) * PART_VARIANTS * PART_VARIANTS * PART_VARIANTS)
                + (saberSwitch(stack) * PART_VARIANTS * PART_VARIANTS)
                + (grip(stack) * PART_VARIANTS)
                + pommel(stack);
    }

    /**
     * The custom model data is set to 0 regardless of state; only the attribute modifiers depend
     * on whether the blade is lit and intact.
     */
    public static void applyVisualsAndAttributes(ItemStack stack) {
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(0));
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS,
                isActive(stack) && !isBroken(stack) ? ACTIVE_ATTRIBUTES : INACTIVE_ATTRIBUTES);
    }

    private static int part(ItemStack stack, String key) {
        return clampPart(data(stack).getInt(key));
    }

    /**
     * Only the low four bits count, one per part.
     */
    private static int missingPartMask(ItemStack stack) {
        return data(stack).getInt(MISSING_PARTS) & 0b1111;
    }

    private static String partKey(int part) {
        return switch (part) {
            case PART_EMITTER -> EMITTER;
            case PART_SWITCH -> SWITCH;
            case PART_GRIP -> GRIP;
            case PART_POMMEL -> POMMEL;
            default -> throw new IllegalArgumentException("Unknown lightsaber part: " + part);
        };
    }

    private static int clampPart(int value) {
        // Variant 5 maps back to the default variant 0; everything else is clamped to 0..4.
        if (value == 5) {
            return 0;
        }
        // For example 7 becomes 4 and -2 becomes 0.
        return Math.max(0, Math.min(PART_VARIANTS - 1, value));
    }

    private static int clampCrystal(int value) {
        return Math.max(CRYSTAL_BLUE, Math.min(CRYSTAL_ONYX, value));
    }

    /**
     * Keeps profiles in 0..4, so 9 becomes the dark sword profile and -1 becomes SOUND_CHOSEN.
     */
    private static int clampSoundProfile(int value) {
        return Math.max(SOUND_CHOSEN, Math.min(SOUND_PROFILE_COUNT - 1, value));
    }

    /**
     * The dark sword combination is variant 2 on every part with the onyx crystal.
     */
    private static boolean isDarkSwordConfiguration(int emitter, int saberSwitch, int grip, int pommel, int crystal) {
        return emitter == 2
                && saberSwitch == 2
                && grip == 2
                && pommel == 2
                && crystal == CRYSTAL_ONYX;
    }

    /**
     * Resets to SOUND_CHOSEN whenever the effective profile differs from the raw stored number;
     * this also catches a stored value outside 0..4, such as 7, even when its clamped value would
     * be allowed.
     */
    private static void sanitizeSoundProfile(ItemStack stack) {
        if (soundProfile(stack) != data(stack).getInt(SOUND_PROFILE)) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(SOUND_PROFILE, SOUND_CHOSEN));
        }
    }

    /**
     * Returns blade extension from 0 to 1 for rendering, interpolating within the current tick.
     * Without a running animation it is 1 when active and 0 otherwise.
     */
    public static float bladeLength(ItemStack stack, float partialTick) {
        CompoundTag tag = data(stack);
        int remaining = tag.getInt(ANIMATION_REMAINING);
        int total = tag.getInt(ANIMATION_TOTAL);
        int direction = tag.getInt(ANIMATION_DIRECTION);
        if (remaining <= 0 || total <= 0 || direction == 0) {
            return isActive(stack) ? 1.0F : 0.0F;
        }

        // Example: 10 of 20 ticks left with partialTick 0.5 gives 9.5 remaining, so an extension
        // is at 1 - 9.5/20 = 0.525 and a retraction at 9.5/20 = 0.475.
        float interpolatedRemaining = Math.max(0.0F, remaining - Math.max(0.0F, partialTick));
        float progress = direction > 0
                ? 1.0F - (interpolatedRemaining / total)
                : interpolatedRemaining / total;
        return Math.max(0.0F, Math.min(1.0F, progress));
    }

    private static void clearAnimation(CompoundTag tag) {
        tag.remove(ANIMATION_REMAINING);
        tag.remove(ANIMATION_TOTAL);
        tag.remove(ANIMATION_DIRECTION);
    }

    /**
     * Red, white and onyx count as non-natural; every other value, including ids outside 0..10,
     * counts as natural.
     */
    public static boolean isNaturalCrystal(int crystal) {
        return crystal != CRYSTAL_RED && crystal != CRYSTAL_WHITE && crystal != CRYSTAL_ONYX;
    }

    /**
     * Blue and any unknown id both map to the blue key.
     */
    public static String crystalTranslationKey(int crystal) {
        return switch (crystal) {
            case CRYSTAL_RED -> "tooltip.ssw.crystal.red";
            case CRYSTAL_WHITE -> "tooltip.ssw.crystal.white";
            case CRYSTAL_CYAN -> "tooltip.ssw.crystal.cyan";
            case CRYSTAL_GREEN -> "tooltip.ssw.crystal.green";
            case CRYSTAL_PURPLE -> "tooltip.ssw.crystal.purple";
            case CRYSTAL_YELLOW -> "tooltip.ssw.crystal.yellow";
            case CRYSTAL_ORANGE -> "tooltip.ssw.crystal.orange";
            case CRYSTAL_MAGENTA -> "tooltip.ssw.crystal.magenta";
            case CRYSTAL_INDIGO -> "tooltip.ssw.crystal.indigo";
            case CRYSTAL_ONYX -> "tooltip.ssw.crystal.onyx";
            default -> "tooltip.ssw.crystal.blue";
        };
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Returns null for a blank or malformed UUID string, which makes hasOwner false and isOwnedBy
     * true.
     */
    private static UUID ownerUuid(ItemStack stack) {
        String value = data(stack).getString(OWNER_UUID);
        if (value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
