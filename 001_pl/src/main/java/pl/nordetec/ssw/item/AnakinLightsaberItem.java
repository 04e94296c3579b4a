/*
 * Netherite-tier sword whose state lives on the ItemStack and is read and written through
 * LightsaberData. Right-click toggles the blade with a random extension or retraction sound whose
 * length sets the blade animation. Sneak-right-click claims or releases ownership while the blade
 * is lit, or starts a karma-gated crystal ritual while it is unlit. On the server, each inventory
 * tick upgrades legacy data, retracts a blade held in neither hand and advances the animation; on
 * every side it resets damage to zero. Light brightness follows blade length, and light colour,
 * name and tooltip follow the stack's crystal, owner and parts.
 */
package pl.nordetec.ssw.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.client.SswClientConfig;
import pl.nordetec.ssw.force.CrystalRitualSystem;
import pl.nordetec.ssw.sound.SswSounds;

public final class AnakinLightsaberItem extends SwordItem {
    /**
     * Light colours keyed by crystal and unpacked from 0xRRGGBB by rgb. Blue is also the fallback
     * for any crystal not listed in getLightColor.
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

    public AnakinLightsaberItem(Properties properties) {
        // Adds an attack bonus of 7 and an attack-speed modifier of -2.2 to the netherite tier.
        super(Tiers.NETHERITE, properties.attributes(SwordItem.createAttributes(Tiers.NETHERITE, 7, -2.2F)));
    }

    public int getLightEmission(Player player, ItemStack stack) {
        return dynamicLightEmission(stack);
    }

    /**
     * Returns 0 for other items or when environment light is off in the client config. Otherwise
     * it scales the configured maximum by blade length: with a maximum of 15 and a length of 0.5,
     * round(7.5) gives 8. The clamp keeps the result within 0 to the maximum whatever bladeLength
     * returns.
     */
    public static int dynamicLightEmission(ItemStack stack) {
        if (!(stack.getItem() instanceof AnakinLightsaberItem) || !SswClientConfig.environmentLightEnabled()) {
            return 0;
        }

        int maximumLevel = SswClientConfig.environmentLightLevel();
        return Mth.clamp(Math.round(maximumLevel * LightsaberData.bladeLength(stack, 0.0F)), 0, maximumLevel);
    }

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
     * Shifts and masks each byte to a 0–1 float, so a byte of 0xFF becomes 1.0 and a byte of 0x00
     * becomes 0.0.
     */
    private static Vector3f rgb(int value) {
        return new Vector3f(
            ((value >> 16) & 0xFF) / 255.0F,
            ((value >> 8) & 0xFF) / 255.0F,
            (value & 0xFF) / 255.0F
        );
    }

    @Override
    public Component getName(ItemStack stack) {
        // A broken saber's name takes priority over its owner's name.
        if (LightsaberData.isBroken(stack)) {
            return Component.translatable("item.ssw.lightsaber.broken");
        }
        if (LightsaberData.hasOwner(stack)) {
            return Component.translatable("item.ssw.lightsaber.owned", LightsaberData.ownerName(stack));
        }
        return Component.translatable("item.ssw.lightsaber");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client consumes the use without changing anything, and every state change below runs
        // only on the server.
        if (level.isClientSide) {
            return InteractionResultHolder.consume(stack);
        }
        // Legacy data is upgraded before any read, so the following checks see the current fields.
        LightsaberData.ensureLegacyDefaults(stack);
        // A broken saber is forced off and gets the same 8-tick cooldown as a normal use.
        if (LightsaberData.isBroken(stack)) {
            LightsaberData.setActive(stack, false);
            player.displayClientMessage(Component.translatable("message.ssw.lightsaber_missing_parts"), true);
            player.getCooldowns().addCooldown(this, 8);
            return InteractionResultHolder.consume(stack);
        }
        // Presses during an animation are ignored and add no cooldown, so a toggle cannot restart
        // the animation halfway.
        if (LightsaberData.isBladeAnimating(stack)) {
            return InteractionResultHolder.consume(stack);
        }

        // The lit state picks the branch: a lit blade goes to ownership and an unlit one to the
        // crystal ritual.
        if (player.isShiftKeyDown() && player instanceof ServerPlayer serverPlayer) {
            if (LightsaberData.isActive(stack)) {
                claimOwnership(serverPlayer, stack);
            } else {
                transformCrystal(serverPlayer, stack, hand);
            }
        } else {
            // The target state is the opposite of the current one, and the chosen sound's
            // durationTicks becomes the animation length.
            boolean activate = !LightsaberData.isActive(stack);
            int soundProfile = LightsaberData.soundProfile(stack);
            SswSounds.TransitionSound transition = activate
                ? SswSounds.randomExtension(player.getRandom(), soundProfile)
                : SswSounds.randomRetraction(player.getRandom(), soundProfile);
            LightsaberData.startBladeAnimation(stack, activate, transition.durationTicks());
            level.playSound(null, player.blockPosition(), transition.sound(), SoundSource.PLAYERS, 0.8F, 1.0F);
            player.displayClientMessage(Component.translatable(activate
                ? "message.ssw.lightsaber_activated"
                : "message.ssw.lightsaber_deactivated"), true);
        }
        // Every handled server-side use that gets here ends with an 8-tick cooldown on this item.
        player.getCooldowns().addCooldown(this, 8);
        return InteractionResultHolder.consume(stack);
    }

    /**
     * There are three outcomes: a saber owned by someone else only shows a message, one owned by
     * this player is released with a low chime, and an unowned one is claimed with a
     * higher-pitched chime.
     */
    private static void claimOwnership(ServerPlayer player, ItemStack stack) {
        if (LightsaberData.hasOwner(stack)) {
            if (!LightsaberData.isOwnedBy(stack, player)) {
                player.displayClientMessage(Component.translatable(
                    "message.ssw.lightsaber_owned_by_other",
                    LightsaberData.ownerName(stack)
                ), true);
                return;
            }
            LightsaberData.clearOwner(stack);
            player.displayClientMessage(Component.translatable("message.ssw.lightsaber_ownership_released"), true);
            player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.65F, 0.72F);
            return;
        }

        LightsaberData.setOwner(stack, player);
        player.displayClientMessage(Component.translatable(
            "message.ssw.lightsaber_ownership_claimed",
            player.getGameProfile().getName()
        ), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8F, 1.35F);
    }

    /**
     * Refuses while a ritual is running or while the blade is lit. Otherwise the crystal and karma
     * choose bleeding, purification or an explanatory message.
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
        // Very low karma bleeds a natural crystal; very high karma purifies a red one.
        if (LightsaberData.isNaturalCrystal(crystal) && karma <= CrystalRitualSystem.BLEEDING_KARMA_THRESHOLD) {
            CrystalRitualSystem.start(player, stack, hand, CrystalRitualSystem.TYPE_BLEEDING);
            return;
        }
        if (crystal == LightsaberData.CRYSTAL_RED && karma >= CrystalRitualSystem.PURIFICATION_KARMA_THRESHOLD) {
            CrystalRitualSystem.start(player, stack, hand, CrystalRitualSystem.TYPE_PURIFICATION);
            return;
        }

        // Explains why no ritual started. A natural crystal with karma above the bleeding
        // threshold gives bleeding_locked, and red with karma below the purification threshold
        // gives purification_locked. Onyx gives onyx_stable, and any other crystal gives
        // already_purified.
        String message = LightsaberData.isNaturalCrystal(crystal)
            ? "message.ssw.crystal_bleeding_locked"
            : crystal == LightsaberData.CRYSTAL_RED
                ? "message.ssw.crystal_purification_locked"
                : crystal == LightsaberData.CRYSTAL_ONYX
                    ? "message.ssw.crystal_onyx_stable"
                    : "message.ssw.crystal_already_purified";
        player.displayClientMessage(Component.translatable(message), true);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Damage is reset on every tick, on client and server alike, so the saber never wears out.
        if (stack.getDamageValue() != 0) {
            stack.setDamageValue(0);
        }
        // The upgrade runs only when the data is unconfigured or on an old model schema, so
        // up-to-date stacks are not rewritten every tick.
        if (!level.isClientSide && (!LightsaberData.isConfigured(stack) || !LightsaberData.hasCurrentModelSchema(stack))) {
            LightsaberData.ensureLegacyDefaults(stack);
        }
        // The comparison is by identity, so a lit saber anywhere but the main or off hand is
        // switched off at once, without animation, and a quieter retraction sound plays.
        if (!level.isClientSide && entity instanceof Player player
            && LightsaberData.isActive(stack)
            && stack != player.getMainHandItem()
            && stack != player.getOffhandItem()) {
            LightsaberData.setActive(stack, false);
            SswSounds.TransitionSound transition = SswSounds.randomRetraction(
                player.getRandom(),
                LightsaberData.soundProfile(stack)
            );
            level.playSound(null, player.blockPosition(), transition.sound(), SoundSource.PLAYERS, 0.65F, 1.0F);
        }
        // The animation advances one step per server tick for as long as the stack sits in an
        // entity's inventory.
        if (!level.isClientSide && LightsaberData.isBladeAnimating(stack)) {
            LightsaberData.tickBladeAnimation(stack);
        }
        super.inventoryTick(stack, level, entity, slot, selected);
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The stab sound plays only for a configured, lit blade that is not animating, with a
        // pitch between 0.97 and 1.03.
        if (!attacker.level().isClientSide
            && LightsaberCooking.isActiveLightsaber(stack)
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
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos position, LivingEntity miningEntity) {
        // Returns true without calling the superclass, so breaking blocks with the saber takes no
        // durability here.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Tooltip order is broken warning, lit state, crystal, owner, cracked warning, the four
        // parts, sound profile and controls hint.
        if (LightsaberData.isBroken(stack)) {
            tooltip.add(Component.translatable("tooltip.ssw.lightsaber.broken").withStyle(ChatFormatting.RED));
        }
        tooltip.add(Component.translatable(
            LightsaberData.isActive(stack) ? "tooltip.ssw.lightsaber.active" : "tooltip.ssw.lightsaber.inactive"
        ).withStyle(LightsaberData.isActive(stack) ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        tooltip.add(Component.translatable(
            "tooltip.ssw.lightsaber.crystal",
            Component.translatable(LightsaberData.crystalTranslationKey(LightsaberData.crystal(stack)))
        ).withStyle(ChatFormatting.BLUE));
        if (LightsaberData.hasOwner(stack)) {
            tooltip.add(Component.translatable(
                "tooltip.ssw.lightsaber.owner",
                LightsaberData.ownerName(stack)
            ).withStyle(ChatFormatting.GOLD));
        }
        if (LightsaberData.isCracked(stack)) {
            tooltip.add(Component.translatable("tooltip.ssw.lightsaber.cracked").withStyle(ChatFormatting.DARK_RED));
        }
        tooltip.add(partTooltip(stack, "emitter", LightsaberData.PART_EMITTER, LightsaberData.emitter(stack)));
        tooltip.add(partTooltip(stack, "switch", LightsaberData.PART_SWITCH, LightsaberData.saberSwitch(stack)));
        tooltip.add(partTooltip(stack, "grip", LightsaberData.PART_GRIP, LightsaberData.grip(stack)));
        tooltip.add(partTooltip(stack, "pommel", LightsaberData.PART_POMMEL, LightsaberData.pommel(stack)));
        tooltip.add(Component.translatable(
            "tooltip.ssw.lightsaber.sound",
            Component.translatable("sound_profile.ssw." + LightsaberData.soundProfile(stack))
        ).withStyle(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.translatable("tooltip.ssw.lightsaber.controls").withStyle(ChatFormatting.YELLOW));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * Builds the value key from part and variant, so grip variant 2 reads "part.ssw.grip.2". A
     * missing part shows a red missing label instead.
     */
    private static Component partTooltip(ItemStack stack, String part, int dataPart, int variant) {
        Component value = LightsaberData.hasPart(stack, dataPart)
            ? Component.translatable("part.ssw." + part + "." + variant)
            : Component.translatable("part.ssw.missing").withStyle(ChatFormatting.RED);
        return Component.translatable("tooltip.ssw.lightsaber." + part, value).withStyle(ChatFormatting.DARK_GRAY);
    }
}
