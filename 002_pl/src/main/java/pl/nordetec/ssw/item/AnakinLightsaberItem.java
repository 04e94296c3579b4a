/*
 * Netherite-tier sword whose state lives on the stack through LightsaberData: active flag, blade
 * animation, crystal, owner, parts and sound profile. Right-click toggles the blade with a timed
 * extension or retraction animation and a sound of matching length. Sneak-right-click claims or
 * releases ownership while the blade is on, or starts a crystal ritual while it is off. On the
 * server, each inventory tick migrates older stacks, switches off an active blade that has left
 * both hands, and advances the animation. Light emission scales with blade length, and light
 * colour follows the crystal.
 */
package pl.nordetec.ssw.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.force.CrystalRitualSystem;
import pl.nordetec.ssw.sound.SswSounds;

public final class AnakinLightsaberItem extends SwordItem {
    /**
     * Peak dynamic light level, reached when bladeLength returns 1.
     */
    private static final int DYNAMIC_LIGHT_LEVEL = 7;
    /**
     * Each colour constant is a 0xRRGGBB value that rgb unpacks into 0 to 1 floats; blue is also
     * the fallback colour.
     */
    private static final Vector3f LIGHT_BLUE = rgb(0x2A74FF);
    private static final Vector3f LIGHT_RED = rgb(0xEB1E27);
    private static final Vector3f LIGHT_WHITE = rgb(0xEFFAFF);
    private static final Vector3f LIGHT_CYAN = rgb(0x19E2EF);
    private static final Vector3f LIGHT_GREEN = rgb(0x2CDA69);
    private static final Vector3f LIGHT_PURPLE = rgb(0x8E4AE7);
    private static final Vector3f LIGHT_YELLOW = rgb(0xFFE136);
    private static final Vector3f LIGHT_ORANGE = rgb(0xFF891F);
    private static final Vector3f LIGHT_MAGENTA = rgb(0xF239C1);
    private static final Vector3f LIGHT_INDIGO = rgb(0x472ED2);
    private static final Vector3f LIGHT_ONYX = rgb(0x3156C9);

    public AnakinLightsaberItem(Item.Properties properties) {
        // Attack bonus 7 and attack speed modifier -2.2, applied on top of the netherite tier.
        super(Tiers.NETHERITE, properties.attributes(createAttributes(Tiers.NETHERITE, 7, -2.2F)));
    }

    public int getLightEmission(Player player, ItemStack stack) {
        return dynamicLightEmission(stack);
    }

    /**
     * Scales the peak level by the blade's extension fraction, rounds it and clamps it to 0..7; a
     * half-extended blade gives round(3.5) = 4. Stacks of any other item emit 0.
     */
    public static int dynamicLightEmission(ItemStack stack) {
        if (!(stack.getItem() instanceof AnakinLightsaberItem)) {
            return 0;
        }
        return Mth.clamp(Math.round(DYNAMIC_LIGHT_LEVEL * LightsaberData.bladeLength(stack, 0.0F)), 0, DYNAMIC_LIGHT_LEVEL);
    }

    /**
     * Blue crystals and any unknown crystal id fall through to LIGHT_BLUE.
     */
    public Vector3f getLightColor(Player player, ItemStack stack) {
        return switch (LightsaberData.crystal(stack)) {
            case LightsaberData.CRYSTAL_RED -> LIGHT_RED;
            case LightsaberData.CRYSTAL_WHITE -> LIGHT_WHITE;
            case LightsaberData.CRYSTAL_CYAN -> LIGHT_CYAN;
            case LightsaberData.CRYSTAL_GREEN -> LIGHT_GREEN;
            case LightsaberData.CRYSTAL_PURPLE -> LIGHT_PURPLE;
            case LightsaberData.CRYSTAL_YELLOW -> LIGHT_YELLOW;
            case LightsaberData.CRYSTAL_ORANGE -> LIGHT_ORANGE;
            case LightsaberData.CRYSTAL_MAGENTA -> LIGHT_MAGENTA;
            case LightsaberData.CRYSTAL_INDIGO -> LIGHT_INDIGO;
            case LightsaberData.CRYSTAL_ONYX -> LIGHT_ONYX;
            default -> LIGHT_BLUE;
        };
    }

    /**
     * Splits the packed int into channels, so 0xFF8000 becomes 1.0, 128/255 and 0.0.
     */
    private static Vector3f rgb(int color) {
        return new Vector3f(
            ((color >> 16) & 0xFF) / 255.0F,
            ((color >> 8) & 0xFF) / 255.0F,
            (color & 0xFF) / 255.0F
        );
    }

    @Override
    public Component getName(ItemStack stack) {
        return LightsaberData.hasOwner(stack)
            ? Component.translatable("item.ssw.lightsaber.owned", LightsaberData.ownerName(stack))
            : Component.translatable("item.ssw.lightsaber");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success at once, and every state change below runs on the server
        // only.
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        // Older stacks get their defaults before any field is read.
        LightsaberData.ensureLegacyDefaults(stack);
        // While the blade is extending or retracting, input is consumed without adding a cooldown,
        // so a second toggle cannot cut the animation short.
        if (LightsaberData.isBladeAnimating(stack)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // Sneaking picks the action by blade state: on leads to ownership, off leads to the
        // crystal ritual.
        if (player.isShiftKeyDown() && player instanceof ServerPlayer serverPlayer) {
            if (LightsaberData.isActive(stack)) {
                claimOwnership(serverPlayer, stack);
            } else {
                transformCrystal(serverPlayer, stack, hand);
            }
        } else {
            // active is the target state. The transition sound for this profile also supplies the
            // animation length in ticks, which keeps blade motion and sound in step.
            boolean active = !LightsaberData.isActive(stack);
            int soundProfile = LightsaberData.soundProfile(stack);
            SswSounds.TransitionSound transition = active
                ? SswSounds.randomExtension(player.getRandom(), soundProfile)
                : SswSounds.randomRetraction(player.getRandom(), soundProfile);
            LightsaberData.startBladeAnimation(stack, active, transition.durationTicks());
            level.playSound(null, player.blockPosition(), transition.sound(), SoundSource.PLAYERS, 0.8F, 1.0F);
            player.displayClientMessage(Component.translatable(active ? "message.ssw.lightsaber_activated" : "message.ssw.lightsaber_deactivated"), true);
        }

        // An 8-tick cooldown follows both the toggle and the sneak actions.
        player.getCooldowns().addCooldown(this, 8);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Three outcomes. If another player owns the saber, only a message is shown. If this player
     * owns it, ownership is cleared with a low-pitched chime. If it is unowned, this player claims
     * it with a higher chime.
     */
    private static void claimOwnership(ServerPlayer player, ItemStack stack) {
        if (LightsaberData.hasOwner(stack)) {
            if (!LightsaberData.isOwnedBy(stack, player)) {
                player.displayClientMessage(Component.translatable("message.ssw.lightsaber_owned_by_other", LightsaberData.ownerName(stack)), true);
                return;
            }

            LightsaberData.clearOwner(stack);
            player.displayClientMessage(Component.translatable("message.ssw.lightsaber_ownership_released"), true);
            player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.65F, 0.72F);
            return;
        }

        LightsaberData.setOwner(stack, player);
        player.displayClientMessage(Component.translatable("message.ssw.lightsaber_ownership_claimed", player.getGameProfile().getName()), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8F, 1.35F);
    }

    /**
     * Refuses while a ritual is already running for this player or the blade is on. A natural
     * crystal with karma at or below the bleeding threshold starts a bleeding ritual. A red
     * crystal with karma at or above the purification threshold starts a purification ritual.
     */
    private static void transformCrystal(ServerPlayer player, ItemStack stack, InteractionHand hand) {
        if (CrystalRitualSystem.isActive(player)) {
            player.displayClientMessage(Component.translatable("message.ssw.crystal_ritual_active"), true);
            return;
        }
        if (LightsaberData.isActive(stack)) {
            player.displayClientMessage(Component.translatable("message.ssw.lightsaber_turn_off_first"), true);
            return;
        }

        int crystal = LightsaberData.crystal(stack);
        int karma = SswKarmaApi.getKarma(player);
        if (LightsaberData.isNaturalCrystal(crystal) && karma <= CrystalRitualSystem.BLEEDING_KARMA_THRESHOLD) {
            CrystalRitualSystem.start(player, stack, hand, CrystalRitualSystem.TYPE_BLEEDING);
        } else if (crystal == LightsaberData.CRYSTAL_RED && karma >= CrystalRitualSystem.PURIFICATION_KARMA_THRESHOLD) {
            CrystalRitualSystem.start(player, stack, hand, CrystalRitualSystem.TYPE_PURIFICATION);
        } else {
            // Explains the refusal: a natural crystal with karma above the bleeding threshold, red
            // with karma below the purification threshold, onyx, or any remaining crystal.
            String message = LightsaberData.isNaturalCrystal(crystal) ? "message.ssw.crystal_bleeding_locked"
                : crystal == LightsaberData.CRYSTAL_RED ? "message.ssw.crystal_purification_locked"
                : crystal == LightsaberData.CRYSTAL_ONYX ? "message.ssw.crystal_onyx_stable" : "message.ssw.crystal_already_purified";
            player.displayClientMessage(Component.translatable(message), true);
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Migrates stacks that are unconfigured or carry an older model schema.
        if (!level.isClientSide && (!LightsaberData.isConfigured(stack) || !LightsaberData.hasCurrentModelSchema(stack))) {
            LightsaberData.ensureLegacyDefaults(stack);
        }
        // The comparisons use reference identity, so only these exact stack objects count as held.
        // An active blade in any other slot is switched off at once through setActive, with no
        // animation, and plays a retraction sound.
        if (!level.isClientSide && entity instanceof Player player && LightsaberData.isActive(stack)
            && stack != player.getMainHandItem() && stack != player.getOffhandItem()) {
            LightsaberData.setActive(stack, false);
            SswSounds.TransitionSound transition = SswSounds.randomRetraction(player.getRandom(), LightsaberData.soundProfile(stack));
            level.playSound(null, player.blockPosition(), transition.sound(), SoundSource.PLAYERS, 0.65F, 1.0F);
        }
        // Advances the blade animation one step per inventory tick while it runs.
        if (!level.isClientSide && LightsaberData.isBladeAnimating(stack)) {
            LightsaberData.tickBladeAnimation(stack);
        }
        super.inventoryTick(stack, level, entity, slot, selected);
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.postHurtEnemy(stack, target, attacker);
        if (!attacker.level().isClientSide && LightsaberCooking.isActiveLightsaber(stack)
            && !LightsaberData.isBladeAnimating(stack)) {
            attacker.level().playSound(
                null,
                target.blockPosition(),
                SswSounds.stab(LightsaberData.soundProfile(stack)),
                SoundSource.PLAYERS,
                0.9F,
                0.97F + attacker.getRandom().nextFloat() * 0.06F
            );
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(LightsaberData.isActive(stack)
            ? "tooltip.ssw.lightsaber.active" : "tooltip.ssw.lightsaber.inactive").withStyle(LightsaberData.isActive(stack) ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.ssw.lightsaber.crystal",
            Component.translatable(LightsaberData.crystalTranslationKey(LightsaberData.crystal(stack)))).withStyle(ChatFormatting.BLUE));
        if (LightsaberData.hasOwner(stack)) {
            tooltip.add(Component.translatable("tooltip.ssw.lightsaber.owner",
                LightsaberData.ownerName(stack)).withStyle(ChatFormatting.GOLD));
        }
        if (LightsaberData.isCracked(stack)) {
            tooltip.add(Component.translatable("tooltip.ssw.lightsaber.cracked").withStyle(ChatFormatting.DARK_RED));
        }
        tooltip.add(partTooltip("emitter", LightsaberData.emitter(stack)));
        tooltip.add(partTooltip("switch", LightsaberData.saberSwitch(stack)));
        tooltip.add(partTooltip("grip", LightsaberData.grip(stack)));
        tooltip.add(partTooltip("pommel", LightsaberData.pommel(stack)));
        tooltip.add(Component.translatable("tooltip.ssw.lightsaber.sound",
            Component.translatable("sound_profile.ssw." + LightsaberData.soundProfile(stack))).withStyle(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.translatable("tooltip.ssw.lightsaber.controls").withStyle(ChatFormatting.YELLOW));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * Builds the line key tooltip.ssw.lightsaber.<part> with the variant key as its argument; grip
     * variant 2 gives part.ssw.grip.2.
     */
    private static Component partTooltip(String part, int variant) {
        return Component.translatable("tooltip.ssw.lightsaber." + part,
            Component.translatable("part.ssw." + part + "." + variant)).withStyle(ChatFormatting.DARK_GRAY);
    }
}
