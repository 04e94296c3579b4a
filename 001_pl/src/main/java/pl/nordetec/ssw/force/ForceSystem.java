/*
 * Runs the server side of the Force abilities through two paths: tick advances every running
 * effect once per server tick, and handleAction carries out one-shot client actions. Each running
 * effect lives in a static map keyed by UUID and advances once per tick. The effects are
 * meditation, its cooldown, barriers, holds, chokes, mind control, stasis and leap fall control.
 * An effect ends when its entry is removed and whatever it changed on the entity is undone. Force
 * points, skill levels and the ability order come from the ForceProfile in ForceSavedData, and
 * abilities charge through spend. cleanupPlayer and shutdown put back gravity, AI and attribute
 * modifiers that running effects changed.
 */
package pl.nordetec.ssw.force;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import pl.nordetec.ssw.api.SswKarmaApi;
import pl.nordetec.ssw.config.SswGameplayConfig;
import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.CrackedKyberSystem;
import pl.nordetec.ssw.item.ForcePullableLightsaber;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LightsaberCooking;
import pl.nordetec.ssw.item.LightsaberData;
import pl.nordetec.ssw.item.OnyxKyberSystem;

public final class ForceSystem {
    /**
     * Base radius in blocks of the barrier's deflection zone. tickBarrier adds 0.15 per guardian
     * deflection minor level, so level 2 gives 2.5.
     */
    public static final double BARRIER_RADIUS = 2.2D;

    /**
     * Runtime effect state that is never written to ForceSavedData, so it lasts only while the
     * server runs. The records are immutable, so each tick method puts a new record instead of
     * changing the old one.
     */
    private static final Map<UUID, MeditationState> MEDITATING = new HashMap<>();
    /**
     * Remaining cooldown ticks after an interrupted meditation. Entries are dropped when they
     * reach zero, so a missing entry means no cooldown.
     */
    private static final Map<UUID, Integer> MEDITATION_COOLDOWNS = new HashMap<>();
    /**
     * Remaining barrier ticks for each player.
     */
    private static final Map<UUID, Integer> BARRIERS = new HashMap<>();
    /**
     * HOLDS and CHOKES are keyed by the caster, so one caster has at most one of each. startHold
     * and startChoke also refuse while the other one is running.
     */
    private static final Map<UUID, HoldState> HOLDS = new HashMap<>();
    private static final Map<UUID, ChokeState> CHOKES = new HashMap<>();
    /**
     * MIND_CONTROL and STASIS are keyed by the affected entity. The caster is kept as owner in the
     * record, which is how cleanupPlayer finds these entries.
     */
    private static final Map<UUID, MindControlState> MIND_CONTROL = new HashMap<>();
    private static final Map<UUID, StasisState> STASIS = new HashMap<>();
    private static final Map<UUID, ForceFallingState> FORCE_FALLING = new HashMap<>();

    /**
     * Longest time a leap keeps fall control: 400 ticks, which is 20 seconds at the server's 20
     * ticks per second.
     */
    private static final int FORCE_FALLING_MAX_TICKS = 20 * 20;
    /**
     * One counter shared by all players, so every player is synced on the same tick, once every
     * 10.
     */
    private static int ticks;
    /**
     * Fixed modifier ids let updateAttributeModifier find and replace its own modifier instead of
     * stacking a new one each tick.
     */
    private static final ResourceLocation VITALITY_BONUS_ID = ResourceLocation.fromNamespaceAndPath(
            "ssw", "skill_vitality");
    private static final ResourceLocation SABER_MASTERY_BONUS_ID = ResourceLocation.fromNamespaceAndPath(
            "ssw", "skill_saber_mastery");
    private static final ResourceLocation BARRIER_SLOWDOWN_ID = ResourceLocation.fromNamespaceAndPath(
            "ssw", "force_barrier_slowdown");

    private ForceSystem() {
    }

    public static void tick(MinecraftServer server) {
        ticks++;
        SswGameplayConfig.tick();
        CrackedKyberSystem.tick(server);
        // Cooldowns count down before the player loop. A cooldown set during this tick's loop is
        // therefore first reduced on the next tick.
        tickMeditationCooldowns();
        ForceKarmaSystem.tick(server);
        ForceSavedData data = ForceSavedData.get(server);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ForceProfile profile = data.profile(player);
            profile.migrateLegacySkillPoints(player);
            applyPassiveAttributes(player, profile);
            MeditationState meditation = MEDITATING.get(player.getUUID());
            // The crystal ritual ticks first. While it is active the player gets neither
            // meditation progress nor passive regeneration, and a meditation entry waits
            // untouched.
            CrystalRitualSystem.tick(player);
            if (!CrystalRitualSystem.isActive(player)) {
                if (meditation != null) {
                    tickMeditation(player, profile, meditation, data);
                } else {
                    profile.restore(profile.passiveRegeneration());
                }
            }
            // These per-player effects keep running during a ritual or a meditation.
            tickBarrier(player, profile);
            tickHold(player, profile);
            tickChoke(player, profile, data);
            tickForceFalling(player, profile);
            // Every 10 server ticks the saved data is marked dirty and a full snapshot goes to
            // each player. Passive regeneration therefore reaches the client in 10-tick steps.
            if (ticks % 10 == 0) {
                data.setDirty();
                ForceNetworkBridge.sync(player, snapshot(player, profile));
            }
        }

        // Mind control and stasis are keyed by the affected entity, which need not be a player.
        // They advance once per server tick, after the player loop.
        tickMindControl(server);
        tickStasis(server);
    }

    public static void handleAction(ServerPlayer player, ForceAction action) {
        // Null actions and actions from a dead player return before any state is touched, so they
        // also send no sync.
        if (action == null || !player.isAlive()) {
            return;
        }

        ForceSavedData data = ForceSavedData.get(player.getServer());
        ForceProfile profile = data.profile(player);
        // While meditating, only the two stop actions and CANCEL_MEDITATION get through. A second
        // MEDITATE or any ability use is ignored without a message, while releasing a hold or a
        // choke stays possible.
        if (MEDITATING.containsKey(player.getUUID())
                && action != ForceAction.CHOKE_STOP
                && action != ForceAction.HOLD_STOP
                && action != ForceAction.CANCEL_MEDITATION) {
            return;
        }
        // An active crystal ritual blocks every action, including cancelling meditation.
        if (CrystalRitualSystem.isActive(player)) {
            return;
        }

        switch (action) {
            case HOLD_START -> startHold(player, profile);
            case HOLD_STOP -> stopHold(player);
            case CHOKE_START -> startChoke(player, profile);
            case CHOKE_STOP -> stopChoke(player);
            case MEDITATE -> meditate(player);
            case CANCEL_MEDITATION -> cancelMeditation(player);
            case UPGRADE_PUSH, UPGRADE_PULL, UPGRADE_BARRIER, UPGRADE_MIND_CONTROL,
                    UPGRADE_FORCE_CAPACITY, UPGRADE_FORCE_REGENERATION, UPGRADE_FORCE_EFFICIENCY,
                    UPGRADE_SABER_MASTERY, UPGRADE_RESERVOIR_MINOR, UPGRADE_VITALITY_MINOR,
                    UPGRADE_KINETIC_MINOR,
                    UPGRADE_STASIS, UPGRADE_LEAP,
                    UPGRADE_GUARDIAN_DEFLECTION_MINOR, UPGRADE_GUARDIAN_REPULSE,
                    UPGRADE_SCHOLAR_INSIGHT_MINOR, UPGRADE_SCHOLAR_WISDOM_MINOR, UPGRADE_SCHOLAR_HEAL,
                    UPGRADE_SENTINEL_AGILITY_MINOR, UPGRADE_SENTINEL_DASH,
                    UPGRADE_BALANCE_HARMONY_MINOR, UPGRADE_BALANCE_WAVE,
                    UPGRADE_DARK_CHOKE, UPGRADE_DARK_CRUELTY_MINOR, UPGRADE_DARK_LIGHTNING,
                    UPGRADE_DARK_DRAIN_MINOR, UPGRADE_DARK_RAGE -> {
                // upgrade decides whether the skill for this action can be bought. When it returns
                // false the player gets the no-skill-points message.
                if (profile.upgrade(player, action)) {
                    player.displayClientMessage(
                            Component.translatable("message.ssw.skill_upgraded"), true);
                    data.setDirty();
                } else {
                    player.displayClientMessage(
                            Component.translatable("message.ssw.no_skill_points"), true);
                }
            }
            // Slots are zero-based. The profile maps each slot to an ability, and the rotate and
            // order actions below change that mapping.
            case ACTIVATE_SLOT_1 -> activateSlot(player, profile, 0);
            case ACTIVATE_SLOT_2 -> activateSlot(player, profile, 1);
            case ACTIVATE_SLOT_3 -> activateSlot(player, profile, 2);
            case ROTATE_ABILITIES_PREVIOUS -> profile.rotateAbilities(-1);
            case ROTATE_ABILITIES_NEXT -> profile.rotateAbilities(1);
            case ORDER_0_UP -> profile.moveOrderPosition(0, -1);
            case ORDER_0_DOWN -> profile.moveOrderPosition(0, 1);
            case ORDER_1_UP -> profile.moveOrderPosition(1, -1);
            case ORDER_1_DOWN -> profile.moveOrderPosition(1, 1);
            case ORDER_2_UP -> profile.moveOrderPosition(2, -1);
            case ORDER_2_DOWN -> profile.moveOrderPosition(2, 1);
            case ORDER_3_UP -> profile.moveOrderPosition(3, -1);
            case ORDER_3_DOWN -> profile.moveOrderPosition(3, 1);
            case ORDER_4_UP -> profile.moveOrderPosition(4, -1);
            case ORDER_4_DOWN -> profile.moveOrderPosition(4, 1);
            case ORDER_5_UP -> profile.moveOrderPosition(5, -1);
            case ORDER_5_DOWN -> profile.moveOrderPosition(5, 1);
            case ORDER_6_UP -> profile.moveOrderPosition(6, -1);
            case ORDER_6_DOWN -> profile.moveOrderPosition(6, 1);
            case ORDER_7_UP -> profile.moveOrderPosition(7, -1);
            case ORDER_7_DOWN -> profile.moveOrderPosition(7, 1);
            case ORDER_8_UP -> profile.moveOrderPosition(8, -1);
            case ORDER_8_DOWN -> profile.moveOrderPosition(8, 1);
            case ORDER_9_UP -> profile.moveOrderPosition(9, -1);
            case ORDER_9_DOWN -> profile.moveOrderPosition(9, 1);
            case ORDER_10_UP -> profile.moveOrderPosition(10, -1);
            case ORDER_10_DOWN -> profile.moveOrderPosition(10, 1);
            // Kyber colour selection is handed to KyberCrystalItem with the player and changes
            // nothing in the profile, though the sync below still runs.
            case SELECT_KYBER_BLUE -> KyberCrystalItem.selectColor(player, KyberCrystalData.BLUE);
            case SELECT_KYBER_CYAN -> KyberCrystalItem.selectColor(player, KyberCrystalData.CYAN);
            case SELECT_KYBER_GREEN -> KyberCrystalItem.selectColor(player, KyberCrystalData.GREEN);
            case SELECT_KYBER_PURPLE -> KyberCrystalItem.selectColor(player, KyberCrystalData.PURPLE);
            case SELECT_KYBER_YELLOW -> KyberCrystalItem.selectColor(player, KyberCrystalData.YELLOW);
            case SELECT_KYBER_ORANGE -> KyberCrystalItem.selectColor(player, KyberCrystalData.ORANGE);
            case SELECT_KYBER_MAGENTA -> KyberCrystalItem.selectColor(player, KyberCrystalData.MAGENTA);
            case SELECT_KYBER_INDIGO -> KyberCrystalItem.selectColor(player, KyberCrystalData.INDIGO);
        }

        // Every action that passed the checks above marks the data dirty and resends the snapshot,
        // even one that failed for lack of force or a target. The client's force bar therefore
        // matches the server at once.
        data.setDirty();
        ForceNetworkBridge.sync(player, snapshot(player, profile));
    }

    private static void activateSlot(ServerPlayer player, ForceProfile profile, int slot) {
        ForceAbility ability = profile.abilityAtSlot(slot);
        // A locked ability is reported and nothing is charged.
        if (!profile.isAbilityUnlocked(ability)) {
            player.displayClientMessage(
                    Component.translatable("message.ssw.ability_locked"), true);
            return;
        }
        switch (ability) {
            case PUSH -> push(player, profile);
            case PULL -> pull(player, profile);
            case BARRIER -> barrier(player, profile);
            case MIND_CONTROL -> mindControl(player, profile);
            case STASIS -> stasis(player, profile);
            case LEAP -> leap(player, profile);
            case REPULSE -> repulse(player, profile);
            case HEAL -> heal(player, profile);
            case DASH -> dash(player, profile);
            case WAVE -> wave(player, profile);
            case LIGHTNING -> lightning(player, profile);
        }
    }

    private static void push(ServerPlayer player, ForceProfile profile) {
        float cost = 9.0F;
        // Range grows by one block per push level plus the kinetic bonus. With push 2 and no bonus
        // it is 11 blocks.
        LivingEntity target = findTarget(player, 9.0D + profile.pushLevel()
                + profile.kineticRangeBonus());
        // The target is found before spend, so aiming at nothing charges no force and shows no
        // message. The base cost of 9 is scaled by adjustedForceCost.
        if (target == null || !spend(player, profile, cost)) {
            return;
        }

        Vec3 direction = target.position().subtract(player.position()).normalize();
        // Push 2 gives 1.15 + 0.36 = 1.51 horizontal speed. The upward 0.35 is fixed, so the
        // target always hops.
        double strength = 1.15D + profile.pushLevel() * 0.18D;
        target.setDeltaMovement(direction.x * strength, 0.35D, direction.z * strength);
        // hurtMarked makes the server send the new velocity to clients. A player target needs
        // this, because its own client drives its movement.
        target.hurtMarked = true;
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 14);
        particles(player.serverLevel(), target.position(), ParticleTypes.CLOUD, 12);
    }

    private static void pull(ServerPlayer player, ForceProfile profile) {
        float cost = 7.0F;
        double range = 10.0D + profile.pullLevel() + profile.kineticRangeBonus();
        // An owned, dropped lightsaber in the aim cone takes priority over living targets and
        // costs the same 7 force. The cast below requires each ItemEntity to implement
        // ForcePullableLightsaber at runtime.
        ItemEntity saber = findDroppedLightsaber(player, range);
        if (saber != null) {
            if (!spend(player, profile, cost)) {
                return;
            }
            ((ForcePullableLightsaber) saber).ssw$beginForcePull(player.getUUID());
            ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 14);
            particles(player.serverLevel(), saber.position(), ParticleTypes.PORTAL, 14);
            return;
        }

        LivingEntity target = findTarget(player, range);
        if (target == null || !spend(player, profile, cost)) {
            return;
        }

        // The target is pulled toward a point one block above the caster's feet along the full 3D
        // direction. Pull 2 gives speed 0.95 + 0.30 = 1.25.
        Vec3 direction = player.position().add(0.0D, 1.0D, 0.0D)
                .subtract(target.position()).normalize();
        double strength = 0.95D + profile.pullLevel() * 0.15D;
        target.setDeltaMovement(direction.scale(strength));
        target.hurtMarked = true;
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 14);
        particles(player.serverLevel(), target.position(), ParticleTypes.PORTAL, 10);
    }

    private static void startHold(ServerPlayer player, ForceProfile profile) {
        // Starting a hold needs 3 force and a visible PULL ability but charges nothing up front.
        // tickHold drains a little force every tick instead.
        if (HOLDS.containsKey(player.getUUID()) || CHOKES.containsKey(player.getUUID())
                || profile.force() < 3.0F || !profile.isAbilityVisible(ForceAbility.PULL)) {
            return;
        }

        LivingEntity target = findTarget(player, 10.0D + profile.pullLevel()
                + profile.kineticRangeBonus());
        if (target == null || target == player) {
            return;
        }

        // The target's gravity flag is saved before it is cleared, so stopHold can restore it. If
        // another effect already lifted the target, the flag saved by that effect is used.
        HOLDS.put(player.getUUID(), new HoldState(target.getUUID(), noGravityBeforeSuspension(target)));
        target.setNoGravity(true);
        // The tracking pose is sent for 1200 ticks. The stop paths end it sooner by sending NONE.
        ForcePoseNetworkBridge.send(player, ForcePose.TRACKING_HAND, 20 * 60);
    }

    private static void stopHold(ServerPlayer player) {
        // With no hold running, only the NONE pose is sent.
        HoldState state = HOLDS.remove(player.getUUID());
        if (state != null) {
            restoreSuspendedTarget(player.getServer(), state.target, state.hadNoGravity);
        }
        ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
    }

    private static void startChoke(ServerPlayer player, ForceProfile profile) {
        if (CHOKES.containsKey(player.getUUID()) || HOLDS.containsKey(player.getUUID())
                || profile.force() < 3.0F || !profile.isAbilityVisible(ForceAbility.PULL)) {
            return;
        }

        // Choke reaches 2 blocks less than hold: 8 plus the pull level plus the kinetic bonus.
        LivingEntity target = findTarget(player, 8.0D + profile.pullLevel()
                + profile.kineticRangeBonus());
        if (target == null || target == player) {
            return;
        }

        CHOKES.put(player.getUUID(), new ChokeState(target.getUUID(), 0, noGravityBeforeSuspension(target)));
        target.setNoGravity(true);
        // Starting a choke costs 1 karma right away. tickChoke takes another 1 every 40 ticks that
        // the choke lasts.
        SswKarmaApi.addKarma(player, -1, "ssw:force_choke_start");
        ForcePoseNetworkBridge.send(player, ForcePose.TRACKING_HAND, 20 * 60);
    }

    private static void stopChoke(ServerPlayer player) {
        // state is null when no choke runs. restoreChokeTarget then returns early, and only the
        // pose reset is sent.
        ChokeState state = CHOKES.remove(player.getUUID());
        restoreChokeTarget(player.getServer(), state);
        ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
    }

    private static void barrier(ServerPlayer player, ForceProfile profile) {
        if (profile.barrierLevel() <= 0 || !spend(player, profile, 24.0F)) {
            return;
        }

        // Duration is 100 ticks plus 30 per barrier level, so level 2 lasts 160 ticks (8 seconds).
        // Casting again while a barrier is active replaces the remaining time instead of adding to
        // it.
        int duration = 20 * 5 + profile.barrierLevel() * 30;
        BARRIERS.put(player.getUUID(), duration);
        // The slowdown is applied here and then re-applied every tick by tickBarrier until the
        // barrier ends.
        updateBarrierSlowdown(player, true);
        ForcePoseNetworkBridge.send(player, ForcePose.BARRIER, duration);
        particles(player.serverLevel(), player.position().add(0.0D, 1.0D, 0.0D),
                ParticleTypes.END_ROD, 24);
    }

    private static void mindControl(ServerPlayer player, ForceProfile profile) {
        LivingEntity target = findTarget(player, 10.0D + profile.mindControlLevel()
                + profile.kineticRangeBonus());
        // spend comes after the target check, so no force is charged for a target that is not a
        // hostile mob, and too little force keeps its own message.
        if (!(target instanceof Mob mob) || !(target instanceof Enemy)) {
            player.displayClientMessage(Component.translatable("message.ssw.invalid_target"), true);
            return;
        }
        if (!spend(player, profile, 22.0F)) {
            return;
        }

        // The entry is keyed by the mob and lasts 200 ticks plus 100 per level, so level 2 gives
        // 400 ticks. Casting again on the same mob replaces its owner and timer.
        MIND_CONTROL.put(mob.getUUID(), new MindControlState(player.getUUID(),
                20 * 10 + profile.mindControlLevel() * 20 * 5));
        // Clearing the mob's target stops it attacking the caster at once. tickMindControl picks a
        // new target from the next tick on.
        mob.setTarget(null);
        SswKarmaApi.addKarma(player, -3, "ssw:mind_control");
        particles(player.serverLevel(),
                mob.position().add(0.0D, mob.getBbHeight(), 0.0D), ParticleTypes.ENCHANT, 24);
    }

    private static void stasis(ServerPlayer player, ForceProfile profile) {
        LivingEntity target = findTarget(player, 9.0D + profile.stasisLevel()
                + profile.kineticRangeBonus());
        // A target already in stasis is rejected before spend. A second cast therefore never
        // overwrites its saved gravity and AI flags.
        if (target == null || STASIS.containsKey(target.getUUID())) {
            player.displayClientMessage(Component.translatable("message.ssw.invalid_target"), true);
            return;
        }
        if (!spend(player, profile, 24.0F)) {
            return;
        }

        // noAi is read before setNoAi(true), so tickStasis can later restore the mob's own
        // setting. A target that is not a mob stores false and only loses gravity.
        boolean noAi = target instanceof Mob mob && mob.isNoAi();
        // Stasis lasts 50 ticks plus 20 per stasis level, so level 3 gives 110 ticks.
        STASIS.put(target.getUUID(), new StasisState(player.getUUID(), 50
                + profile.stasisLevel() * 20, noGravityBeforeSuspension(target), noAi));
        target.setNoGravity(true);
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
        target.setDeltaMovement(Vec3.ZERO);
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 18);
        particles(player.serverLevel(), target.getBoundingBox().getCenter(),
                ParticleTypes.SNOWFLAKE, 20);
    }

    private static void leap(ServerPlayer player, ForceProfile profile) {
        if (!spend(player, profile, 16.0F)) {
            return;
        }

        Vec3 look = player.getLookAngle();
        // With leap 3, horizontal speed is 1.02 and vertical speed is 0.87. Looking straight up,
        // the lift is max(0.87, 0.45 + 0.87) = 1.32. Looking down, it never drops below 0.87.
        double horizontal = 0.75D + profile.leapLevel() * 0.09D;
        double vertical = 0.72D + profile.leapLevel() * 0.05D;
        player.setDeltaMovement(look.x * horizontal, Math.max(vertical, look.y * 0.45D + vertical),
                look.z * horizontal);
        player.hurtMarked = true;
        // fallDistance is reset and fall control is registered so tickForceFalling can soften the
        // landing. The new record starts neither airborne nor active.
        player.fallDistance = 0.0F;
        FORCE_FALLING.put(player.getUUID(),
                new ForceFallingState(FORCE_FALLING_MAX_TICKS, false, false));
        ForcePoseNetworkBridge.send(player, ForcePose.TWO_HANDS, 10);
        particles(player.serverLevel(), player.position(), ParticleTypes.CLOUD, 16);
    }

    private static void repulse(ServerPlayer player, ForceProfile profile) {
        int level = profile.guardianRepulseLevel();
        if (level <= 0 || !spend(player, profile, 20.0F)) {
            return;
        }
        // Radius in blocks around the caster's bounding box: level 2 gives 5.1.
        double radius = 4.0D + level * 0.55D;
        Vec3 center = player.getBoundingBox().getCenter();
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                entity -> entity != player && entity.isAlive() && !entity.isSpectator())) {
            Vec3 away = target.getBoundingBox().getCenter().subtract(center);
            // An entity centred on the caster has no direction to push along, so it is skipped.
            if (away.lengthSqr() < 0.01D) {
                continue;
            }
            // The falloff keeps at least 35% of the strength. At level 2 and 4 blocks away, the
            // factor is 1 - 4/7.905 ≈ 0.49 and the speed is (1.05 + 0.32) × 0.49 ≈ 0.68.
            double distanceFactor = 1.0D - Math.min(0.65D, away.length() / (radius * 1.55D));
            double strength = (1.05D + level * 0.16D) * distanceFactor;
            Vec3 movement = away.normalize().scale(strength);
            target.setDeltaMovement(movement.x, 0.42D + level * 0.025D, movement.z);
            target.hurtMarked = true;
        }
        // Projectiles the caster does not own are taken over and flung straight out from the
        // centre at 1.4 plus 0.12 per level.
        for (Projectile projectile : player.serverLevel().getEntitiesOfClass(Projectile.class,
                player.getBoundingBox().inflate(radius), candidate -> candidate.getOwner() != player)) {
            Vec3 away = projectile.position().subtract(center);
            if (away.lengthSqr() > 0.01D) {
                projectile.setOwner(player);
                projectile.setDeltaMovement(away.normalize().scale(1.4D + level * 0.12D));
                projectile.hurtMarked = true;
            }
        }
        ForcePoseNetworkBridge.send(player, ForcePose.TWO_HANDS, 16);
        // Particle rings run from 1 block out to the radius in 0.85-block steps, each ring with 18
        // points.
        for (double ring = 1.0D; ring <= radius; ring += 0.85D) {
            particleRing(player.serverLevel(), center, ring, ParticleTypes.CLOUD, 18);
        }
        player.serverLevel().playSound(null, player.blockPosition(),
                SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.PLAYERS, 0.85F, 0.72F);
    }

    private static void heal(ServerPlayer player, ForceProfile profile) {
        int level = profile.scholarHealLevel();
        // At full health the method returns before spend, so no force is used.
        if (level <= 0 || player.getHealth() >= player.getMaxHealth()
                || !spend(player, profile, 18.0F)) {
            return;
        }
        // Heal 2 with wisdom minor 1 restores 2.5 + 3 + 1 = 6.5 health; heal caps the result at
        // max health.
        player.heal(2.5F + level * 1.5F + profile.scholarWisdomMinorLevel());
        ForcePoseNetworkBridge.send(player, ForcePose.TWO_HANDS, 20);
        particles(player.serverLevel(), player.position().add(0.0D, 1.0D, 0.0D),
                ParticleTypes.HAPPY_VILLAGER, 20);
    }

    private static void dash(ServerPlayer player, ForceProfile profile) {
        int level = profile.sentinelDashLevel();
        if (level <= 0 || !spend(player, profile, 9.0F)) {
            return;
        }
        Vec3 look = player.getLookAngle();
        // Dash 1 with no agility gives speed 1.17 along the look direction.
        double speed = 1.05D + level * 0.12D + profile.sentinelAgilityMinorLevel() * 0.08D;
        player.setDeltaMovement(look.x * speed,
                Math.max(player.getDeltaMovement().y, look.y * 0.35D), look.z * speed);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        particles(player.serverLevel(), player.position(), ParticleTypes.CLOUD, 12);
    }

    private static void wave(ServerPlayer player, ForceProfile profile) {
        int level = profile.balanceWaveLevel();
        if (level <= 0 || !spend(player, profile, 18.0F)) {
            return;
        }
        double range = 7.0D + level * 0.8D;
        Vec3 look = player.getLookAngle().normalize();
        // The wave starts 0.35 blocks below eye level.
        Vec3 origin = player.getEyePosition().subtract(0.0D, 0.35D, 0.0D);
        // This box covers the look segment plus 4 blocks on every side. The forward and lateral
        // test below does the exact selection.
        AABB area = player.getBoundingBox().expandTowards(look.scale(range)).inflate(4.0D);
        // Each point of balance alignment bonus adds 25% to both knockback and damage, so 2 points
        // give ×1.5.
        float balanceBonus = 1.0F + profile.balanceAlignmentBonus() * 0.25F;
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class, area,
                entity -> entity != player && entity.isAlive() && !entity.isSpectator())) {
            Vec3 direction = target.getBoundingBox().getCenter().subtract(origin);
            // forward is the distance along the look line and lateral is the distance off it.
            // Targets count only from 0.2 blocks ahead up to range, and within a width that grows
            // with distance: at 5 blocks it is 1.25 + 1.9 = 3.15.
            double forward = direction.dot(look);
            double lateral = direction.subtract(look.scale(forward)).length();
            double waveWidth = 1.25D + Math.max(0.0D, forward) * 0.38D;
            if (forward < 0.2D || forward > range || lateral > waveWidth) {
                continue;
            }
            // Wave 2 with no bonus gives speed 1.09 along the look, a lift of 0.23, 2.3 magic
            // damage and slowness for 34 ticks.
            double strength = (0.85D + level * 0.12D) * balanceBonus;
            target.setDeltaMovement(look.scale(strength).add(0.0D, 0.18D + level * 0.025D, 0.0D));
            target.hurtMarked = true;
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    24 + level * 5, 0));
            target.hurt(player.damageSources().indirectMagic(player, player),
                    (1.0F + level * 0.65F) * balanceBonus);
        }
        ForcePoseNetworkBridge.send(player, ForcePose.TWO_HANDS, 16);
        // Particle arcs are drawn every 0.75 blocks along the path and widen by 0.13 per block.
        for (double distance = 1.0D; distance <= range; distance += 0.75D) {
            particleArc(player.serverLevel(), origin.add(look.scale(distance)), look,
                    0.55D + distance * 0.13D, ParticleTypes.ENCHANT, 9);
        }
        player.serverLevel().playSound(null, player.blockPosition(),
                SoundEvents.BREEZE_SHOOT, SoundSource.PLAYERS, 0.9F, 0.65F);
    }

    private static void lightning(ServerPlayer player, ForceProfile profile) {
        int level = profile.darkLightningLevel();
        // Lightning uses a wider aim cone (dot 0.82) than the other abilities (0.94).
        LivingEntity target = findTarget(player, 9.0D + level * 0.9D, 0.82D);
        // A caster with level 0 gets no message and an empty aim gets invalid_target. A failed
        // spend shows spend's own message.
        if (level <= 0 || target == null || !spend(player, profile, 17.0F)) {
            if (level > 0 && target == null) {
                player.displayClientMessage(Component.translatable("message.ssw.invalid_target"),
                        true);
            }
            return;
        }
        float damage = 2.5F + level * 1.35F + profile.darkCrueltyMinorLevel() * 0.7F;
        Set<UUID> struck = new HashSet<>();
        LivingEntity current = target;
        LivingEntity previous = player;
        // With integer division, levels 1 and 2 hit 1 target, levels 3 and 4 hit 2, and level 5
        // and above hit 3.
        int maximumTargets = 1 + Math.min(2, (level - 1) / 2);
        int hits = 0;
        while (current != null && hits < maximumTargets) {
            // Each UUID goes into struck before the chain search, so no entity is hit twice.
            struck.add(current.getUUID());
            ForceLightningNetworkBridge.send(player, previous.getId(), current.getId(), 16,
                    player.getRandom().nextInt(), previous == player);
            // Each later hit loses 22% of the base damage: 100%, then 78%, then 56%.
            current.hurt(player.damageSources().indirectMagic(player, player),
                    damage * (1.0F - hits * 0.22F));
            current.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    18 + level * 3, 1));
            hits++;
            previous = current;
            // Chain to the nearest not yet struck entity the caster can see.
            final LivingEntity sourcePoint = previous;
            // The search box grows from the last hit by 3.5 blocks plus 0.2 per level, so level 5
            // gives 4.5 blocks.
            current = player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                    sourcePoint.getBoundingBox().inflate(3.5D + level * 0.2D),
                    candidate -> candidate != player && candidate.isAlive()
                            && !candidate.isSpectator() && !struck.contains(candidate.getUUID())
                            && player.hasLineOfSight(candidate))
                    .stream().min(Comparator.comparingDouble(sourcePoint::distanceToSqr))
                    .orElse(null);
        }
        // Drain restores 1.5 force per drain minor level per hit, so level 2 with three hits
        // restores 9.
        profile.restore(profile.darkDrainMinorLevel() * 1.5F * hits);
        SswKarmaApi.addKarma(player, -2, "ssw:force_lightning");
        ForcePoseNetworkBridge.send(player, ForcePose.TRACKING_HAND, 14);
        // The sound plays at the first target, even when the chain has moved on.
        player.serverLevel().playSound(null, target.blockPosition(),
                SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 0.7F, 1.55F);
    }

    private static void tickForceFalling(ServerPlayer player, ForceProfile profile) {
        UUID playerId = player.getUUID();
        ForceFallingState state = FORCE_FALLING.get(playerId);
        if (state == null) {
            return;
        }
        // Sneaking drops fall control at once. The cancel message shows only if control had
        // already engaged.
        if (player.isShiftKeyDown()) {
            FORCE_FALLING.remove(playerId);
            if (state.active) {
                player.displayClientMessage(
                        Component.translatable("message.ssw.force_falling_cancelled"), true);
            }
            return;
        }
        Vec3 movement = player.getDeltaMovement();
        // airborne stays true once seen. The previous tick's flag decides landing, so a leap that
        // has not yet left the ground on its first tick is not taken for a landing.
        boolean airborne = state.airborne || !player.onGround() || movement.y > 0.05D;
        // Death, losing the leap skill, flying, gliding, riding, water, a ritual or meditation end
        // fall control without a message, and so does running out of ticks.
        boolean invalid = !player.isAlive() || profile.leapLevel() <= 0
                || player.getAbilities().flying || player.isFallFlying() || player.isPassenger()
                || player.isInWaterOrBubble() || CrystalRitualSystem.isActive(player)
                || MEDITATING.containsKey(playerId);
        if (invalid || state.remainingTicks <= 1) {
            FORCE_FALLING.remove(playerId);
            return;
        }
        // Once the player has been airborne, touching the ground ends fall control. An engaged
        // landing clears fall distance and sends a puff of clouds.
        if (state.airborne && player.onGround()) {
            if (state.active) {
                player.fallDistance = 0.0F;
                particles(player.serverLevel(), player.position().add(0.0D, 0.15D, 0.0D),
                        ParticleTypes.CLOUD, 8);
            }
            FORCE_FALLING.remove(playerId);
            return;
        }
        boolean active = state.active;
        // Control engages only after 1.5 blocks of fall while falling faster than 0.16 per tick,
        // and only once the ground lies within the activation distance. Leap 2 gives 3.25 + 1.1 =
        // 4.35 blocks.
        if (!active && airborne && movement.y < -0.16D && player.fallDistance > 1.5F) {
            double activationDistance = 3.25D + profile.leapLevel() * 0.55D;
            if (distanceToGround(player, activationDistance) <= activationDistance) {
                active = true;
                player.displayClientMessage(
                        Component.translatable("message.ssw.force_falling"), true);
                particles(player.serverLevel(), player.position().add(0.0D, 0.25D, 0.0D),
                        ParticleTypes.CLOUD, 10);
            }
        }
        if (active) {
            // Fall speed is capped at -0.14 plus 0.012 per leap level, so leap 2 caps at -0.116
            // per tick. Horizontal speed is damped by 1.5% on each capped tick.
            double maximumFallSpeed = -0.14D + profile.leapLevel() * 0.012D;
            if (movement.y < maximumFallSpeed) {
                player.setDeltaMovement(movement.x * 0.985D, maximumFallSpeed,
                        movement.z * 0.985D);
                player.hurtMarked = true;
            }
            // fallDistance is zeroed on every controlled tick, so no fall damage builds up.
            player.fallDistance = 0.0F;
            if (state.remainingTicks % 5 == 0) {
                particles(player.serverLevel(), player.position().add(0.0D, 0.1D, 0.0D),
                        ParticleTypes.CLOUD, 3);
            }
        }
        // remainingTicks counts down every tick, and the entry is dropped once it reaches 1 or
        // less.
        FORCE_FALLING.put(playerId, new ForceFallingState(state.remainingTicks - 1, airborne,
                active));
    }

    private static double distanceToGround(ServerPlayer player, double maximumDistance) {
        // The ray starts 0.05 above the feet, so a block surface at foot level is still hit, and
        // it reaches maximumDistance below the feet. A miss returns infinity, which fails any
        // range test. A hit returns the drop from the ray start, never negative.
        Vec3 start = player.position().add(0.0D, 0.05D, 0.0D);
        Vec3 end = start.subtract(0.0D, maximumDistance + 0.05D, 0.0D);
        BlockHitResult hit = player.level().clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS
                ? Double.POSITIVE_INFINITY
                : Math.max(0.0D, start.y - hit.getLocation().y);
    }

    private static void meditate(ServerPlayer player) {
        if (MEDITATING.containsKey(player.getUUID())) {
            return;
        }
        int cooldown = MEDITATION_COOLDOWNS.getOrDefault(player.getUUID(), 0);
        if (cooldown > 0) {
            // Ticks are rounded up to whole seconds, so 21 ticks show as 2.
            player.displayClientMessage(Component.translatable(
                    "message.ssw.meditation_cooldown", (cooldown + 19) / 20), true);
            return;
        }
        int duration = SswGameplayConfig.meditationDurationTicks();
        // The anchor is the current position, and tickMeditation cancels if the player drifts from
        // it. remaining and duration both start at the configured length.
        MEDITATING.put(player.getUUID(), new MeditationState(player.position(), duration,
                duration));
        // Crouch is forced on now and again on every meditation tick.
        player.setShiftKeyDown(true);
        player.displayClientMessage(Component.translatable("message.ssw.meditation_started"), true);
    }

    private static void tickMeditation(
            ServerPlayer player,
            ForceProfile profile,
            MeditationState state,
            ForceSavedData data) {
        // Moving more than 0.1 blocks (0.01 squared) from the anchor cancels with a cooldown. The
        // data is then saved and synced at once instead of waiting for the 10-tick sync.
        if (player.position().distanceToSqr(state.anchor) > 0.01D) {
            cancelMeditation(player);
            data.setDirty();
            ForceNetworkBridge.sync(player, snapshot(player, profile));
            return;
        }
        // Otherwise the player is pinned to the anchor with no motion and no fall build-up. Small
        // drift below the limit is undone each tick.
        player.setDeltaMovement(Vec3.ZERO);
        player.setPos(state.anchor.x, state.anchor.y, state.anchor.z);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        player.setShiftKeyDown(true);
        // Each tick restores maxForce/duration, so 100 force over 600 ticks gives about 0.17 per
        // tick. On completion the force is topped up to full regardless.
        profile.restore(profile.maxForce() / state.duration);
        int remaining = state.remaining - 1;
        if (remaining <= 0) {
            profile.restore(profile.maxForce());
            // Only a completed meditation gives +1 karma, and it sets no cooldown.
            SswKarmaApi.addKarma(player, 1, "ssw:meditation_complete");
            player.setShiftKeyDown(false);
            MEDITATING.remove(player.getUUID());
            data.setDirty();
            player.displayClientMessage(Component.translatable(
                    "message.ssw.meditation_complete"), true);
        } else {
            MEDITATING.put(player.getUUID(), new MeditationState(state.anchor, remaining,
                    state.duration));
            if (remaining % 10 == 0) {
                particles(player.serverLevel(), player.position().add(0.0D, 0.2D, 0.0D),
                        ParticleTypes.ENCHANT, 3);
            }
        }
    }

    private static void cancelMeditation(ServerPlayer player) {
        // Without an active meditation nothing happens: no cooldown and no message.
        if (MEDITATING.remove(player.getUUID()) == null) {
            return;
        }
        MEDITATION_COOLDOWNS.put(player.getUUID(),
                SswGameplayConfig.meditationCooldownTicks());
        player.setShiftKeyDown(false);
        player.displayClientMessage(Component.translatable(
                "message.ssw.meditation_interrupted"), true);
    }

    private static void tickMeditationCooldowns() {
        Iterator<Map.Entry<UUID, Integer>> iterator =
                MEDITATION_COOLDOWNS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            // A value of 1 is removed instead of being stored as 0, so getOrDefault in meditate
            // reads 0 again.
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                iterator.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    private static void tickBarrier(ServerPlayer player, ForceProfile profile) {
        Integer remaining = BARRIERS.get(player.getUUID());
        // With no barrier the slowdown is removed every tick. updateBarrierSlowdown does nothing
        // when no modifier is present.
        if (remaining == null) {
            updateBarrierSlowdown(player, false);
            return;
        }
        // A barrier stored as N ticks runs N - 1 active ticks, because the tick that reads 1 ends
        // it.
        if (remaining <= 1 || !player.isAlive()) {
            BARRIERS.remove(player.getUUID());
            updateBarrierSlowdown(player, false);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            return;
        }
        updateBarrierSlowdown(player, true);
        BARRIERS.put(player.getUUID(), remaining - 1);
        double barrierRadius = BARRIER_RADIUS
                + profile.guardianDeflectionMinorLevel() * 0.15D;
        AABB area = player.getBoundingBox().inflate(barrierRadius);

        for (Projectile projectile : player.serverLevel()
                .getEntitiesOfClass(Projectile.class, area)) {
            if (projectile.getOwner() == player) {
                continue;
            }
            // Projectiles from others are reversed and sped up to 112% plus 8% per deflection
            // minor level. A nearly still projectile, with squared speed under 0.05 after scaling,
            // is instead sent straight away from the player at 1.2.
            Vec3 reflected = projectile.getDeltaMovement().scale(
                    -(1.12D + profile.guardianDeflectionMinorLevel() * 0.08D));
            if (reflected.lengthSqr() < 0.05D) {
                reflected = projectile.position().subtract(player.position()).normalize().scale(1.2D);
            }
            // Owned projectiles are skipped above, so taking ownership keeps this projectile from
            // being reflected again on later ticks.
            projectile.setOwner(player);
            projectile.setDeltaMovement(reflected);
            projectile.hurtMarked = true;
        }

        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class, area,
                candidate -> candidate.isAlive())) {
            Vec3 away = mob.position().subtract(player.position());
            double distance = away.length();
            // Mobs within the radius, measured from the feet, are nudged outward at 0.23 with an
            // upward floor of 0.04. The square search box also reaches corners beyond the radius,
            // and this check leaves mobs there alone.
            if (distance < barrierRadius - 0.05D && distance > 0.01D) {
                Vec3 blocked = away.normalize().scale(0.23D);
                mob.setDeltaMovement(blocked.x, Math.max(0.04D, mob.getDeltaMovement().y),
                        blocked.z);
                mob.hurtMarked = true;
            }
        }

        if (remaining % 8 == 0) {
            particles(player.serverLevel(), player.position().add(0.0D, 1.0D, 0.0D),
                    ParticleTypes.END_ROD, 3);
        }
    }

    private static void tickChoke(ServerPlayer player, ForceProfile profile,
            ForceSavedData data) {
        ChokeState state = CHOKES.get(player.getUUID());
        if (state == null) {
            return;
        }
        // The target is looked up only in the caster's own level, so a target that changes
        // dimension ends the choke.
        Entity entity = player.serverLevel().getEntity(state.target);
        // The choke also ends on the target's death, beyond 15 blocks, or after 200 active ticks
        // (10 seconds).
        if (!(entity instanceof LivingEntity target) || !target.isAlive()
                || target.distanceToSqr(player) > 15.0D * 15.0D || state.activeTicks >= 20 * 10) {
            CHOKES.remove(player.getUUID());
            restoreChokeTarget(player.getServer(), state);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            return;
        }

        // Per-tick drain is 0.18 minus 0.012 per dark choke level, with a floor of 0.08, before
        // adjustedForceCost. Level 5 drains 0.12, and level 9 or more drains 0.08.
        float chokeDrain = Math.max(0.08F, 0.18F - profile.darkChokeLevel() * 0.012F);
        if (!profile.spend(profile.adjustedForceCost(chokeDrain))) {
            CHOKES.remove(player.getUUID());
            restoreChokeTarget(player.getServer(), state);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            player.displayClientMessage(Component.translatable("message.ssw.not_enough_force"), true);
            return;
        }

        // The target is steered toward a point 2 blocks ahead of the eyes and 0.4 lower. Each tick
        // closes 24% of the gap, up to 0.62, so a 5-block gap would ask for 1.2 and is capped.
        Vec3 holdPoint = player.getEyePosition().add(player.getLookAngle().normalize().scale(2.0D))
                .subtract(0.0D, 0.4D, 0.0D);
        Vec3 targetCenter = target.getBoundingBox().getCenter();
        Vec3 correction = holdPoint.subtract(targetCenter).scale(0.24D);
        double maxSpeed = 0.62D;
        if (correction.lengthSqr() > maxSpeed * maxSpeed) {
            correction = correction.normalize().scale(maxSpeed);
        }
        // Gravity is forced off every tick, so the target stays up even if a stasis on it ends and
        // restores its flag.
        target.setNoGravity(true);
        target.setDeltaMovement(correction);
        target.fallDistance = 0.0F;
        target.hurtMarked = true;
        int activeTicks = state.activeTicks + 1;
        // Damage lands every 20 active ticks: level 4 with cruelty 1 deals 1.5 + 1 + 0.2 = 2.7.
        if (activeTicks % 20 == 0) {
            target.hurt(player.damageSources().indirectMagic(player, player),
                    1.5F + profile.darkChokeLevel() * 0.25F
                            + profile.darkCrueltyMinorLevel() * 0.2F);
        }
        if (activeTicks % 40 == 0) {
            SswKarmaApi.addKarma(player, -1, "ssw:force_choke");
        }
        // The data is marked dirty on every choke tick because force was spent.
        CHOKES.put(player.getUUID(), new ChokeState(state.target, activeTicks, state.hadNoGravity));
        data.setDirty();
    }

    private static void restoreChokeTarget(MinecraftServer server, ChokeState state) {
        // Accepts null, so callers can pass the result of CHOKES.remove directly.
        if (state == null) {
            return;
        }
        restoreSuspendedTarget(server, state.target, state.hadNoGravity);
    }

    private static void tickHold(ServerPlayer player, ForceProfile profile) {
        HoldState state = HOLDS.get(player.getUUID());
        if (state == null) {
            return;
        }
        // Unlike choke, hold searches every level for the target, then requires it to share the
        // caster's level within a 16-block leash.
        Entity entity = findEntity(player.getServer(), state.target);
        if (!(entity instanceof LivingEntity target)
                || !target.isAlive()
                || target.level() != player.level()
                || target.distanceToSqr(player) > 16.0D * 16.0D) {
            HOLDS.remove(player.getUUID());
            restoreSuspendedTarget(player.getServer(), state.target, state.hadNoGravity);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            return;
        }
        // Hold drains a flat 0.12 per tick before adjustedForceCost, which is 2.4 per second. It
        // ends with a message when force runs out.
        if (!profile.spend(profile.adjustedForceCost(0.12F))) {
            HOLDS.remove(player.getUUID());
            restoreSuspendedTarget(player.getServer(), state.target, state.hadNoGravity);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            player.displayClientMessage(Component.translatable("message.ssw.not_enough_force"), true);
            return;
        }

        // The hold point is 3 blocks ahead of the eyes and 0.45 below them. Each tick closes 22%
        // of the gap, capped at 0.52.
        Vec3 holdPoint = player.getEyePosition().add(player.getLookAngle().normalize()
                .scale(3.0D)).subtract(0.0D, 0.45D, 0.0D);
        Vec3 correction = holdPoint.subtract(target.getBoundingBox().getCenter()).scale(0.22D);
        if (correction.lengthSqr() > 0.52D * 0.52D) {
            correction = correction.normalize().scale(0.52D);
        }
        target.setNoGravity(true);
        target.setDeltaMovement(correction);
        target.fallDistance = 0.0F;
        target.hurtMarked = true;
    }

    private static void restoreSuspendedTarget(
            MinecraftServer server,
            UUID targetId,
            boolean hadNoGravity) {
        if (targetId == null) {
            return;
        }
        // Every level is searched, so a target that changed dimension still gets its flag back.
        // Its velocity is cut to a quarter and fall distance is cleared, so fall damage counts
        // only from the release.
        Entity entity = findEntity(server, targetId);
        if (entity != null) {
            entity.setNoGravity(hadNoGravity);
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.25D));
            entity.fallDistance = 0.0F;
        }
    }

    /**
     * The flag from before any hold, choke or stasis lifted the target. A target that is already
     * suspended keeps the flag the first one saved, so no release can leave it floating.
     */
    private static boolean noGravityBeforeSuspension(Entity target) {
        // Holds and chokes are scanned by value because they are keyed by caster. Stasis is keyed
        // by target, so a single lookup is enough.
        for (HoldState state : HOLDS.values()) {
            if (state.target.equals(target.getUUID())) {
                return state.hadNoGravity;
            }
        }
        for (ChokeState state : CHOKES.values()) {
            if (state.target.equals(target.getUUID())) {
                return state.hadNoGravity;
            }
        }
        StasisState stasis = STASIS.get(target.getUUID());
        return stasis != null ? stasis.hadNoGravity : target.isNoGravity();
    }

    private static void tickMindControl(MinecraftServer server) {
        Iterator<Map.Entry<UUID, MindControlState>> iterator =
                MIND_CONTROL.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MindControlState> entry = iterator.next();
            MindControlState state = entry.getValue();
            Entity entity = findEntity(server, entry.getKey());
            ServerPlayer owner = server.getPlayerList().getPlayer(state.owner);
            // The effect ends when the mob is gone or dead, its owner is offline, or its time runs
            // out. Nothing on the mob is reset then, so it keeps its last target.
            if (!(entity instanceof Mob mob) || owner == null || !mob.isAlive() || state.remaining <= 1) {
                iterator.remove();
                continue;
            }
            // Each tick the mob is aimed at the nearest hostile within 16 blocks that is not
            // itself under mind control. When none is found, setTarget(null) clears its target.
            LivingEntity enemy = mob.level().getEntitiesOfClass(LivingEntity.class,
                            mob.getBoundingBox().inflate(16.0D),
                            candidate -> candidate instanceof Enemy && candidate != mob
                                    && !MIND_CONTROL.containsKey(candidate.getUUID()))
                    .stream().min(Comparator.comparingDouble(mob::distanceToSqr))
                    .orElse(null);
            mob.setTarget(enemy);
            entry.setValue(new MindControlState(state.owner, state.remaining - 1));
        }
    }

    private static void tickStasis(MinecraftServer server) {
        Iterator<Map.Entry<UUID, StasisState>> iterator = STASIS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, StasisState> entry = iterator.next();
            Entity entity = findEntity(server, entry.getKey());
            StasisState state = entry.getValue();
            // entity is null when no level has it. restoreStasisTarget then does nothing, and the
            // entry is still dropped.
            if (!(entity instanceof LivingEntity target) || !target.isAlive() || state.remaining <= 1) {
                restoreStasisTarget(entity, state);
                iterator.remove();
                continue;
            }
            // Gravity, motion and fall distance are pinned again every tick, so motion gained
            // since the last tick is cancelled.
            target.setNoGravity(true);
            target.setDeltaMovement(Vec3.ZERO);
            target.fallDistance = 0.0F;
            target.hurtMarked = true;
            if (state.remaining % 8 == 0 && target.level() instanceof ServerLevel level) {
                particles(level, target.getBoundingBox().getCenter(), ParticleTypes.SNOWFLAKE, 3);
            }
            entry.setValue(new StasisState(state.owner, state.remaining - 1, state.hadNoGravity,
                    state.hadNoAi));
        }
    }

    private static void restoreStasisTarget(Entity entity, StasisState state) {
        if (entity == null) {
            return;
        }
        entity.setNoGravity(state.hadNoGravity);
        // AI is restored only for mobs, because stasis disabled AI only for mobs.
        if (entity instanceof Mob mob) {
            mob.setNoAi(state.hadNoAi);
        }
    }

    public static void cleanupPlayer(ServerPlayer player) {
        UUID playerId = player.getUUID();
        // Meditation, cooldown, barrier and leap entries are dropped without their usual messages
        // or cooldowns. Hold and choke go through the stop methods, so their targets get gravity
        // back.
        MEDITATING.remove(playerId);
        MEDITATION_COOLDOWNS.remove(playerId);
        BARRIERS.remove(playerId);
        FORCE_FALLING.remove(playerId);
        stopHold(player);
        stopChoke(player);
        // A player whom someone else holds or chokes gets its own gravity back before it is saved.
        // The caster lets go on its next tick, when the target is gone.
        player.setNoGravity(noGravityBeforeSuspension(player));
        CrystalRitualSystem.cancel(player);
        ForceKarmaSystem.cleanupPlayer(playerId);
        // Mind control entries are removed both when this player is the controlled entity and when
        // it is the owner.
        MIND_CONTROL.entrySet().removeIf(candidate -> candidate.getKey().equals(playerId)
                || candidate.getValue().owner.equals(playerId));
        Iterator<Map.Entry<UUID, StasisState>> iterator = STASIS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, StasisState> entry = iterator.next();
            // Stasis entries are matched the same way, by target or by owner, and the target's
            // flags are restored before removal.
            if (entry.getKey().equals(playerId) || entry.getValue().owner.equals(playerId)) {
                restoreStasisTarget(findEntity(player.getServer(), entry.getKey()), entry.getValue());
                iterator.remove();
            }
        }
        player.setShiftKeyDown(false);
        // An amount of 0 removes the modifier, so neither bonus nor the barrier slowdown stays on
        // the player.
        updateAttributeModifier(player.getAttribute(Attributes.MAX_HEALTH), VITALITY_BONUS_ID, 0.0D);
        updateAttributeModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), SABER_MASTERY_BONUS_ID, 0.0D);
        updateBarrierSlowdown(player, false);
        ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
    }

    public static boolean isBarrierActive(ServerPlayer player) {
        // True while a barrier entry exists. tickBarrier removes the entry on its last tick.
        return player != null && BARRIERS.getOrDefault(player.getUUID(), 0) > 0;
    }

    public static void shutdown(MinecraftServer server) {
        // Online players are cleaned first. The loops after it restore the targets of effects
        // whose casters were not online, and then every map is cleared.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            cleanupPlayer(player);
        }
        HOLDS.values().forEach(state -> restoreSuspendedTarget(server, state.target,
                state.hadNoGravity));
        CHOKES.values().forEach(state -> restoreSuspendedTarget(server, state.target,
                state.hadNoGravity));
        STASIS.forEach((target, state) -> restoreStasisTarget(findEntity(server, target), state));
        MEDITATING.clear();
        MEDITATION_COOLDOWNS.clear();
        BARRIERS.clear();
        HOLDS.clear();
        CHOKES.clear();
        MIND_CONTROL.clear();
        STASIS.clear();
        FORCE_FALLING.clear();
        ForceKarmaSystem.clearRuntime();
        OnyxKyberSystem.clearRuntimeCache(server);
    }

    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        // Checks each level in turn and returns the first match, or null when none has the UUID.
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private static LivingEntity findTarget(ServerPlayer player, double range) {
        return findTarget(player, range, 0.94D);
    }

    private static LivingEntity findTarget(
            ServerPlayer player,
            double range,
            double minimumAimDot) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // A box along the look line, widened by 2.5 blocks, narrows the entity query before the
        // exact cone test.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.5D);
        return player.serverLevel()
                .getEntitiesOfClass(LivingEntity.class, search,
                        entity -> entity != player && entity.isAlive() && !entity.isSpectator())
                .stream()
                .filter(entity -> {
                    Vec3 direction = entity.getBoundingBox().getCenter().subtract(eye);
                    // Range is measured from the eyes to the target's centre. A dot above 0.94
                    // keeps targets within about 20 degrees of the aim, and lightning's 0.82
                    // within about 35. Line of sight is required.
                    return direction.lengthSqr() <= range * range
                            && direction.normalize().dot(look) > minimumAimDot
                            && player.hasLineOfSight(entity);
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
                .orElse(null);
    }

    private static ItemEntity findDroppedLightsaber(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0D);
        return player.serverLevel()
                .getEntitiesOfClass(ItemEntity.class, search,
                        entity -> entity.isAlive()
                                && entity.getItem().getItem() instanceof AnakinLightsaberItem)
                .stream()
                .filter(entity -> LightsaberData.isOwnedBy(entity.getItem(), player))
                .filter(entity -> {
                    Vec3 direction = entity.getBoundingBox().getCenter().subtract(eye);
                    return direction.lengthSqr() <= range * range
                            && direction.normalize().dot(look) > 0.92D;
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
                .orElse(null);
    }

    private static boolean spend(ServerPlayer player, ForceProfile profile, float cost) {
        // The base cost goes through adjustedForceCost before profile.spend. On refusal the
        // not-enough-force message is shown, so callers only need to return.
        if (profile.spend(profile.adjustedForceCost(cost))) {
            return true;
        }
        player.displayClientMessage(
                Component.translatable("message.ssw.not_enough_force"), true);
        return false;
    }

    private static void applyPassiveAttributes(ServerPlayer player, ForceProfile profile) {
        updateAttributeModifier(player.getAttribute(Attributes.MAX_HEALTH),
                VITALITY_BONUS_ID, profile.vitalityBonus());

        // The saber bonus counts only while the main-hand item is an active lightsaber, so
        // switching items drops it on the next tick.
        double saberBonus = LightsaberCooking.isActiveLightsaber(player.getMainHandItem())
                ? profile.saberDamageBonus()
                : 0.0D;
        updateAttributeModifier(player.getAttribute(Attributes.ATTACK_DAMAGE),
                SABER_MASTERY_BONUS_ID, saberBonus);

        // Current health is trimmed to the new maximum when the vitality bonus shrinks.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    private static void updateAttributeModifier(AttributeInstance attribute,
                                                ResourceLocation id,
                                                double amount) {
        if (attribute == null) {
            return;
        }
        AttributeModifier current = attribute.getModifier(id);
        // An amount within 0.0001 of the current one leaves the modifier alone, so the per-tick
        // call does not rebuild it.
        if (current != null && Math.abs(current.amount() - amount) < 0.0001D) {
            return;
        }
        if (current != null) {
            attribute.removeModifier(id);
        }
        // Zero only removes the modifier; a changed nonzero amount replaces the old one.
        if (amount != 0.0D) {
            attribute.addTransientModifier(new AttributeModifier(id, amount,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void updateBarrierSlowdown(ServerPlayer player, boolean active) {
        AttributeInstance movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed == null) {
            return;
        }

        AttributeModifier current = movementSpeed.getModifier(BARRIER_SLOWDOWN_ID);
        if (!active) {
            if (current != null) {
                movementSpeed.removeModifier(BARRIER_SLOWDOWN_ID);
            }
            return;
        }

        if (current == null) {
            // ADD_MULTIPLIED_TOTAL with -0.5 multiplies the final speed by 0.5, halving it. It is
            // added only when missing, so repeated calls do not stack.
            movementSpeed.addTransientModifier(new AttributeModifier(BARRIER_SLOWDOWN_ID, -0.50D,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static void particles(ServerLevel level, Vec3 position, SimpleParticleType type,
            int count) {
        // Sends count particles spread 0.35 on each axis around the position, with speed 0.02.
        level.sendParticles(type, position.x, position.y, position.z, count,
                0.35D, 0.35D, 0.35D, 0.02D);
    }

    private static void particleRing(
            ServerLevel level,
            Vec3 center,
            double radius,
            SimpleParticleType type,
            int count) {
        for (int index = 0; index < count; index++) {
            // Points are spaced evenly around a horizontal circle 0.05 above the centre, so 18
            // points lie 20 degrees apart.
            double angle = Math.PI * 2.0D * index / count;
            Vec3 point = center.add(Math.cos(angle) * radius, 0.05D,
                    Math.sin(angle) * radius);
            level.sendParticles(type, point.x, point.y, point.z, 1, 0.0D, 0.025D, 0.0D, 0.0D);
        }
    }

    private static void particleArc(
            ServerLevel level,
            Vec3 center,
            Vec3 forward,
            double radius,
            SimpleParticleType type,
            int count) {
        // horizontal is forward turned 90 degrees in the ground plane, so the arc lies across the
        // direction of travel.
        Vec3 horizontal = new Vec3(-forward.z, 0.0D, forward.x).normalize();
        for (int index = 0; index < count; index++) {
            // offset runs from -1 to 1, stepping by 0.25 with 9 points. Height peaks at 0.35 in
            // the middle and falls to 0 at the ends, giving a crescent.
            double offset = count == 1 ? 0.0D : ((double) index / (count - 1) - 0.5D) * 2.0D;
            Vec3 point = center.add(horizontal.scale(offset * radius)).add(0.0D,
                    (1.0D - Math.abs(offset)) * 0.35D, 0.0D);
            level.sendParticles(type, point.x, point.y, point.z, 1,
                    0.025D, 0.025D, 0.025D, 0.0D);
        }
    }

    private static ForceSnapshot snapshot(ServerPlayer player, ForceProfile profile) {
        MeditationState meditation = MEDITATING.get(player.getUUID());
        // Field order must match ForceSnapshot's constructor. The experience level is sent divided
        // by ten and rounded down, so level 37 sends 3. Meditation and barrier send their
        // remaining ticks, or 0 when inactive.
        return new ForceSnapshot(
                profile.force(),
                profile.maxForce(),
                profile.karma(),
                player.experienceLevel / 10,
                profile.forceLevel(),
                profile.pushLevel(),
                profile.pullLevel(),
                profile.barrierLevel(),
                profile.mindControlLevel(),
                profile.stasisLevel(),
                profile.leapLevel(),
                meditation == null ? 0 : meditation.remaining,
                BARRIERS.getOrDefault(player.getUUID(), 0),
                HOLDS.containsKey(player.getUUID()),
                CHOKES.containsKey(player.getUUID()),
                CrystalRitualSystem.remaining(player),
                CrystalRitualSystem.type(player),
                profile.forceRegenerationLevel(),
                profile.forceEfficiencyLevel(),
                profile.saberMasteryLevel(),
                profile.reservoirMinorLevel(),
                profile.vitalityMinorLevel(),
                profile.kineticMinorLevel(),
                profile.advancedSkills(),
                profile.abilityOrder(),
                profile.abilityOffset());
    }

    public static void sync(ServerPlayer player, ForceProfile profile) {
        // Builds and sends the same snapshot as the periodic sync, immediately.
        ForceNetworkBridge.sync(player, snapshot(player, profile));
    }

    /**
     * anchor is the pinned position and remaining counts down. duration stays fixed and sizes the
     * per-tick force share.
     */
    private record MeditationState(Vec3 anchor, int remaining, int duration) {
    }

    /**
     * activeTicks counts up from 0 toward the 200-tick limit. hadNoGravity is the flag to restore
     * on release.
     */
    private record ChokeState(UUID target, int activeTicks, boolean hadNoGravity) {
    }

    private record HoldState(UUID target, boolean hadNoGravity) {
    }

    /**
     * owner is the caster's UUID; the map key is the controlled mob.
     */
    private record MindControlState(UUID owner, int remaining) {
    }

    /**
     * hadNoGravity and hadNoAi are the target's own settings from before stasis.
     */
    private record StasisState(UUID owner, int remaining, boolean hadNoGravity,
                               boolean hadNoAi) {
    }

    /**
     * airborne latches once the player leaves the ground, and active latches once fall control has
     * engaged.
     */
    private record ForceFallingState(int remainingTicks, boolean airborne, boolean active) {
    }
}
