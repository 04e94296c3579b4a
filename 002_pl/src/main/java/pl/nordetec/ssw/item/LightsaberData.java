/*
 * Stores a lightsaber's configuration in the stack's custom data compound tag: four part indices,
 * crystal color, active flag, owner, cracked flag, sound profile, onyx token and blade animation
 * state. Reads go through data(), which copies the tag, while every write goes through
 * CustomData.update. Most writes that change the crystal, the active flag or the animation then
 * call applyVisualsAndAttributes, so the stack's model data and attack modifiers follow the active
 * flag. Sound profile 4 is valid only for the dark sword build (all parts 2, onyx crystal), and
 * configure, setCrystal and soundProfile fall back to profile 0 when that build does not hold.
 * Blade extension is timed by a tick countdown that bladeLength turns into a 0 to 1 ratio.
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

   // --- Crystal colors ---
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

   // --- Blade sound profiles ---
   public static final int SOUND_CHOSEN = 0;
   public static final int SOUND_SON = 1;
   public static final int SOUND_FULCRUM = 2;
   public static final int SOUND_NEGOTIATOR = 3;
   public static final int SOUND_DARK_SWORD = 4;  // Only available for the dark sword configuration
   /**
    * Valid profiles are 0 through SOUND_PROFILE_COUNT - 1, the same range clampSoundProfile
    * enforces.
    */
   public static final int SOUND_PROFILE_COUNT = 5;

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

   // Blade animation — stores remaining ticks
   private static final String ANIMATION_REMAINING = "BladeAnimationRemaining";
   // Blade animation — total ticks for the current transition
   private static final String ANIMATION_TOTAL = "BladeAnimationTotal";
   // Blade animation — 1 = extending, -1 = retracting, 0 = none
   private static final String ANIMATION_DIRECTION = "BladeAnimationDirection";
   private static final String MODEL_SCHEMA = "SswModelSchema";
   private static final String ONYX_TOKEN = "SswOnyxToken";
   private static final String SOUND_PROFILE = "SoundProfile";
   /**
    * ensureLegacyDefaults compares a stack's stored schema with this number and re-clamps the
    * parts whenever they differ.
    */
   private static final int CURRENT_MODEL_SCHEMA = 5;

   /**
    * Each part index ranges from 0 to 4, which also makes designIndex a four-digit base-5 number.
    */
   private static final int PART_VARIANTS = 5;

   /**
    * Active blades use netherite-tier sword modifiers built from base damage 6 and speed -2.3;
    * inactive blades add no damage and -2 attack speed in the main hand.
    */
   private static final ItemAttributeModifiers ACTIVE_ATTRIBUTES = SwordItem.createAttributes(Tiers.NETHERITE, 6, -2.3F);
   private static final ItemAttributeModifiers INACTIVE_ATTRIBUTES = ItemAttributeModifiers.builder()
           .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(ResourceLocation.fromNamespaceAndPath("ssw", "inactive_attack_damage"), 0.0D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
           .add(Attributes.ATTACK_SPEED, new AttributeModifier(ResourceLocation.fromNamespaceAndPath("ssw", "inactive_attack_speed"), -2.0D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
           .build();

   private LightsaberData() {
   }

   public static void configure(ItemStack stack, int emitter, int saberSwitch, int grip, int pommel, boolean active) {
      configure(stack, emitter, saberSwitch, grip, pommel, CRYSTAL_BLUE, active);
   }

   public static void configure(ItemStack stack, int emitter, int saberSwitch, int grip, int pommel, int crystal, boolean active) {
      // Part values are clamped before they are stored, so out-of-range input is never written.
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
         tag.putInt(MODEL_SCHEMA, CURRENT_MODEL_SCHEMA);
         // The stored sound profile is kept across reconfiguration unless it is the dark sword
         // profile and the new build no longer qualifies.
         int soundProfile = clampSoundProfile(tag.getInt(SOUND_PROFILE));
         if (soundProfile == SOUND_DARK_SWORD && !isDarkSwordConfiguration(safeEmitter, safeSwitch, safeGrip, safePommel, safeCrystal)) {
            soundProfile = SOUND_CHOSEN;
         }
         tag.putInt(SOUND_PROFILE, soundProfile);
         // Reconfiguring cancels any running extend or retract animation, so the blade shows its
         // new state at once.
         clearAnimation(tag);
      });
      applyVisualsAndAttributes(stack);
   }

   public static void ensureLegacyDefaults(ItemStack stack) {
      // A stack with no marker becomes a default build: all parts 0, blue crystal, active.
      if (!isConfigured(stack)) {
         configure(stack, 0, 0, 0, 0, true);
         return;
      }
      if (!hasCurrentModelSchema(stack)) {
         // Only the four parts are re-clamped here, and crystal, active, owner and sound profile
         // stay as stored.
         CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(EMITTER, clampPart(tag.getInt(EMITTER)));
            tag.putInt(SWITCH, clampPart(tag.getInt(SWITCH)));
            tag.putInt(GRIP, clampPart(tag.getInt(GRIP)));
            tag.putInt(POMMEL, clampPart(tag.getInt(POMMEL)));
            tag.putInt(MODEL_SCHEMA, CURRENT_MODEL_SCHEMA);
         });
         applyVisualsAndAttributes(stack);
      }
   }

   public static boolean hasCurrentModelSchema(ItemStack stack) {
      return data(stack).getInt(MODEL_SCHEMA) == CURRENT_MODEL_SCHEMA;
   }

   public static UUID onyxToken(ItemStack stack) {
      CompoundTag tag = data(stack);
      return tag.hasUUID(ONYX_TOKEN) ? tag.getUUID(ONYX_TOKEN) : null;
   }

   public static void setOnyxToken(ItemStack stack, UUID token) {
      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         if (token == null) tag.remove(ONYX_TOKEN);
         else tag.putUUID(ONYX_TOKEN, token);
      });
   }

   public static boolean isConfigured(ItemStack stack) {
      return data(stack).getBoolean(MARKER);
   }

   public static boolean isActive(ItemStack stack) {
      return data(stack).getBoolean(ACTIVE);
   }

   public static void setActive(ItemStack stack, boolean active) {
      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         // Setting the flag directly clears the animation, giving an instant toggle with no
         // transition.
         tag.putBoolean(MARKER, true);
         tag.putBoolean(ACTIVE, active);
         clearAnimation(tag);
      });
      applyVisualsAndAttributes(stack);
   }

   public static void startBladeAnimation(ItemStack stack, boolean extending, int durationTicks) {
      // A duration of 0 or less becomes 1, so an animation always lasts at least one tick.
      int safeDuration = Math.max(1, durationTicks);
      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         tag.putBoolean(MARKER, true);
         // ACTIVE is written to the target state at the start, so attack modifiers switch before
         // the blade finishes moving.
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

   public static void tickBladeAnimation(ItemStack stack) {
      int remaining = data(stack).getInt(ANIMATION_REMAINING);
      if (remaining <= 0) {
         return;
      }

      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         int next = Math.max(0, tag.getInt(ANIMATION_REMAINING) - 1);
         // When the countdown reaches 0 all animation keys are removed, and bladeLength then falls
         // back to the ACTIVE flag.
         if (next == 0) {
            clearAnimation(tag);
         } else {
            tag.putInt(ANIMATION_REMAINING, next);
         }
      });
      applyVisualsAndAttributes(stack);
   }

   public static void setOwner(ItemStack stack, Player player) {
      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         tag.putBoolean(MARKER, true);
         // The UUID is stored as a string, and ownerUuid parses it back.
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

   public static boolean isOwnedBy(ItemStack stack, Player player) {
      UUID owner = ownerUuid(stack);
      // A stack with no owner, or with an unreadable owner UUID, counts as owned by every player.
      return owner == null || owner.equals(player.getUUID());
   }

   public static String ownerName(ItemStack stack) {
      String name = data(stack).getString(OWNER_NAME);
      // A missing or blank name reads as "?".
      return name.isBlank() ? "?" : name;
   }

   public static int crystal(ItemStack stack) {
      return clampCrystal(data(stack).getInt(CRYSTAL));
   }

   public static void setCrystal(ItemStack stack, int crystal) {
      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         tag.putBoolean(MARKER, true);
         tag.putInt(CRYSTAL, clampCrystal(crystal));
      });
      // Changing the crystal can break the dark sword build, so a stored dark sword profile is
      // reset to 0.
      sanitizeSoundProfile(stack);
      applyVisualsAndAttributes(stack);
   }

   public static int soundProfile(ItemStack stack) {
      int profile = clampSoundProfile(data(stack).getInt(SOUND_PROFILE));
      // A stored dark sword profile on a stack that no longer qualifies reads as profile 0 without
      // changing the stored value.
      return isSoundProfileAvailable(stack, profile) ? profile : SOUND_CHOSEN;
   }

   public static boolean setSoundProfile(ItemStack stack, int profile) {
      int safeProfile = clampSoundProfile(profile);
      // Returns false and stores nothing when the profile is unavailable; other out-of-range
      // values are clamped to 0..4 first.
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

   public static boolean isDarkSwordConfiguration(ItemStack stack) {
      return isDarkSwordConfiguration(
              emitter(stack),
              saberSwitch(stack),
              grip(stack),
              pommel(stack),
              crystal(stack));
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

   /**
    * Range 0..624; for example emitter 1, switch 2, grip 3, pommel 4 gives 125 + 50 + 15 + 4 =
    * 194.
    */
   public static int designIndex(ItemStack stack) {
      // Base-5 encoding of emitter, switch, grip and pommel
      return emitter(stack) * 125
              + saberSwitch(stack) * 25
              + grip(stack) * 5
              + pommel(stack);
   }

   public static void applyVisualsAndAttributes(ItemStack stack) {
      // Model data is always 0 whatever the configuration, and only the attribute set depends on
      // the active flag.
      stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(0));
      stack.set(DataComponents.ATTRIBUTE_MODIFIERS, isActive(stack) ? ACTIVE_ATTRIBUTES : INACTIVE_ATTRIBUTES);
   }

   private static int part(ItemStack stack, String key) {
      return clampPart(data(stack).getInt(key));
   }

   private static int clampPart(int value) {
      // The value 5, one past the top, wraps to 0, while other values outside 0..4 are clamped, so
      // 7 gives 4 and -1 gives 0.
      if (value == PART_VARIANTS) {
         return 0;
      }
      return Math.max(0, Math.min(PART_VARIANTS - 1, value));
   }

   // Crystal colors: 0=Blue, 1=Red, 2=White, 3=Cyan,
   // 4=Green, 5=Purple, 6=Yellow, 7=Orange, 8=Magenta, 9=Indigo, 10=Onyx
   private static int clampCrystal(int value) {
      // For example, 11 gives 10 and -3 gives 0.
      return Math.max(CRYSTAL_BLUE, Math.min(CRYSTAL_ONYX, value));
   }

   private static int clampSoundProfile(int value) {
      // Values outside 0..4 are clamped, so 9 gives 4 and -1 gives 0.
      return Math.max(SOUND_CHOSEN, Math.min(SOUND_DARK_SWORD, value));
   }

   private static boolean isDarkSwordConfiguration(int emitter, int saberSwitch, int grip, int pommel, int crystal) {
      return emitter == 2
              && saberSwitch == 2
              && grip == 2
              && pommel == 2
              && crystal == CRYSTAL_ONYX;
   }

   private static void sanitizeSoundProfile(ItemStack stack) {
      // Compares the effective profile with the raw stored value and resets to 0 on any mismatch.
      // A stored 9 reads as 4 or as 0, differs from 9 in both cases, and is reset.
      if (soundProfile(stack) != data(stack).getInt(SOUND_PROFILE)) {
         CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(SOUND_PROFILE, SOUND_CHOSEN));
      }
   }

   /**
    * Returns the blade extension ratio (0.0 = retracted, 1.0 = fully extended).
    * Uses partialTick for smooth interpolation between server ticks.
    */
   public static float bladeLength(ItemStack stack, float partialTick) {
      CompoundTag tag = data(stack);
      int remaining = tag.getInt(ANIMATION_REMAINING);
      int total = tag.getInt(ANIMATION_TOTAL);
      int direction = tag.getInt(ANIMATION_DIRECTION);

      // With no running countdown the blade is fully out or fully in, following ACTIVE.
      if (remaining <= 0 || total <= 0 || direction == 0) {
         return isActive(stack) ? 1.0F : 0.0F;
      }

      // Interpolate between ticks using partialTick
      float interpolatedRemaining = Math.max(0.0F, remaining - Math.max(0.0F, partialTick));
      float progress;
      if (direction > 0) {
         // Extending: 0 -> 1
         progress = 1.0F - (interpolatedRemaining / total);
      } else {
         // Retracting: 1 -> 0
         progress = interpolatedRemaining / total;
      }
      return Math.max(0.0F, Math.min(1.0F, progress));
   }

   private static void clearAnimation(CompoundTag tag) {
      tag.remove(ANIMATION_REMAINING);
      tag.remove(ANIMATION_TOTAL);
      tag.remove(ANIMATION_DIRECTION);
   }

   private static CompoundTag data(ItemStack stack) {
      // The tag is a copy, so changing it here leaves the stack untouched; a stack with no custom
      // data gives an empty tag.
      return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
   }

   private static UUID ownerUuid(ItemStack stack) {
      String value = data(stack).getString(OWNER_UUID);
      if (value.isBlank()) {
         return null;
      }
      try {
         // A malformed UUID string reads as no owner instead of throwing.
         return UUID.fromString(value);
      } catch (IllegalArgumentException ignored) {
         return null;
      }
   }

   /**
    * Returns true if the given crystal color is a natural kyber color.
    */
   public static boolean isNaturalCrystal(int crystal) {
      // Red (1), white (2) and onyx (10) are not natural colors.
      return crystal != CRYSTAL_RED
              && crystal != CRYSTAL_WHITE
              && crystal != CRYSTAL_ONYX;
   }

   /**
    * Returns the translation key for a crystal color.
    * Colors: 0=Blue, 1=Red, 2=White, 3=Cyan, 4=Green, 5=Purple,
    *         6=Yellow, 7=Orange, 8=Magenta, 9=Indigo, 10=Onyx
    */
   public static String crystalTranslationKey(int crystal) {
      // Any value outside 1..10, including 0, falls through to the blue key.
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
}
