/*
 * Runs the server side of the Force powers. Each server tick, tick() updates every online player's
 * passive attributes, meditation or passive regeneration, barrier, hold, choke and leap-fall, and
 * then updates mind control and stasis for all targets. handleAction receives client actions and
 * dispatches them to ability methods. Those methods spend force from the player's ForceProfile,
 * which is kept in ForceSavedData, and record ongoing effects in static maps keyed by UUID. The
 * maps are not saved, so cleanupPlayer and shutdown give targets back their earlier gravity and AI
 * flags. Snapshots go to the client every 10 ticks and after each handled action.
 */
package pl.nordetec.ssw.force;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
     * Meditation length in ticks, which is 20 seconds at 20 ticks per second. tickMeditation also
     * divides maxForce by this, so the per-tick restore spreads one full bar over the whole
     * meditation.
     */
    private static final int MEDITATION_DURATION = 400;

    /**
     * Ticks a player must wait after an interrupted meditation. The message shows it rounded up to
     * whole seconds: 300 ticks shows as 15.
     */
    private static final int MEDITATION_COOLDOWN = 300;

    /**
     * Player UUID to meditation state. While a player has an entry, handleAction drops every
     * action except the stop and cancel ones.
     */
    private static final Map<UUID, MeditationState> MEDITATING = new HashMap<>();

    /**
     * Only cancelMeditation adds entries. A completed meditation sets no cooldown.
     * tickMeditationCooldowns counts each entry down once per server tick.
     */
    private static final Map<UUID, Integer> MEDITATION_COOLDOWNS = new HashMap<>();

    /**
     * Player UUID to barrier ticks left. Casting again overwrites the value instead of adding to
     * it.
     */
    private static final Map<UUID, Integer> BARRIERS = new HashMap<>();

    /**
     * Caster UUID to held target. startHold and startChoke each refuse while the caster has either
     * a hold or a choke, so a caster drives at most one of the two.
     */
    private static final Map<UUID, HoldState> HOLDS = new HashMap<>();

    /**
     * Caster UUID to choke state. The state counts active ticks upward, toward the 200-tick limit
     * in tickChoke.
     */
    private static final Map<UUID, ChokeState> CHOKES = new HashMap<>();

    /**
     * Keyed by the controlled mob's UUID, not the caster's. The owner is kept in the value, so
     * casting again on the same mob replaces its owner and duration.
     */
    private static final Map<UUID, MindControlState> MIND_CONTROL = new HashMap<>();

    /**
     * Keyed by the frozen target's UUID. stasis() rejects a target that already has an entry, so a
     * freeze cannot be extended by casting again.
     */
    private static final Map<UUID, StasisState> STASIS = new HashMap<>();

    /**
     * Player UUID to post-leap fall state. Entries are created only by leap() and removed by
     * tickForceFalling or cleanup.
     */
    private static final Map<UUID, ForceFallingState> FORCE_FALLING = new HashMap<>();

    /**
     * Upper bound in ticks on how long a leap's fall assistance stays armed, even if the player
     * never lands.
     */
    private static final int FORCE_FALLING_MAX_TICKS = 400;

    /**
     * Server tick counter. Its only use is the every-10-ticks save flag and sync in tick().
     */
    private static int ticks;

    /**
     * Fixed modifier ID. updateAttributeModifier replaces the modifier under this ID each time, so
     * the vitality health bonus never stacks.
     */
    private static final ResourceLocation VITALITY_BONUS_ID = ResourceLocation.fromNamespaceAndPath("ssw", "skill_vitality");

    /**
     * Fixed modifier ID for the attack damage bonus while a lightsaber is active. cleanupPlayer
     * sets it back to zero.
     */
    private static final ResourceLocation SABER_MASTERY_BONUS_ID = ResourceLocation.fromNamespaceAndPath("ssw", "skill_saber_mastery");

    private ForceSystem() {
    }

    public static void tick(MinecraftServer server) {
        // Incremented before any use, so the sync check below fires on ticks 10, 20 and so on.
        ticks++;
        CrackedKyberSystem.tick(server);
        tickMeditationCooldowns();
        ForceKarmaSystem.tick(server);
        ForceSavedData data = ForceSavedData.get(server);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ForceProfile profile = data.profile(player);
            // Called for every player on every tick, so the migration has to do nothing when there
            // is nothing left to migrate.
            profile.migrateLegacySkillPoints(player);
            applyPassiveAttributes(player, profile);

            MeditationState meditation = MEDITATING.get(player.getUUID());
            CrystalRitualSystem.tick(player);
            // While a crystal ritual is active, neither meditation nor passive regeneration
            // restores force.
            if (!CrystalRitualSystem.isActive(player)) {
                if (meditation != null) {
                    tickMeditation(player, profile, meditation, data);
                } else {
                    // Passive regeneration runs only when the player is not meditating. Meditation
                    // restores force through its own per-tick amount.
                    profile.restore(profile.passiveRegeneration());
                }
            }

            // These four use caster-keyed maps, so they run inside the player loop. Each returns
            // at once when the player has no entry.
            tickBarrier(player, profile);
            tickHold(player, profile);
            tickChoke(player, profile, data);
            tickForceFalling(player, profile);
            // Force spent by ongoing effects is saved and synced only on every tenth tick, not
            // every tick, so the client's view can lag by up to 9 ticks.
            if (ticks % 10 == 0) {
                data.setDirty();
                ForceNetworkBridge.sync(player, snapshot(player, profile));
            }
        }

        // Mind control and stasis are keyed by target, not caster. They run once per tick after
        // the loop, so they keep going for targets whose caster is not in the player list.
        tickMindControl(server);
        tickStasis(server);
    }

    public static void handleAction(ServerPlayer player, ForceAction action) {
        // A dead player's actions are ignored completely. No sync is sent.
        if (action == null || !player.isAlive()) {
            return;
        }
        ForceSavedData data = ForceSavedData.get(player.getServer());
        ForceProfile profile = data.profile(player);
        // Stop actions stay allowed during meditation, so a hold or choke already running can
        // still be released.
        if (MEDITATING.containsKey(player.getUUID())
                && action != ForceAction.CHOKE_STOP
                && action != ForceAction.HOLD_STOP
                && action != ForceAction.CANCEL_MEDITATION) {
            return;
        }
        // The ritual check comes second, so during a ritual every action is dropped, including
        // stops and meditation cancel.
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
                 UPGRADE_KINETIC_MINOR, UPGRADE_STASIS, UPGRADE_LEAP -> {
                // Any false result from upgrade shows the no-skill-points message, whatever the
                // actual reason was.
                if (profile.upgrade(player, action)) {
                    player.displayClientMessage(Component.translatable("message.ssw.skill_upgraded"), true);
                    data.setDirty();
                } else {
                    player.displayClientMessage(Component.translatable("message.ssw.no_skill_points"), true);
                }
            }
            // Slot numbers here are zero-based, so ACTIVATE_SLOT_1 asks the profile for slot 0.
            case ACTIVATE_SLOT_1 -> activateSlot(player, profile, 0);
            case ACTIVATE_SLOT_2 -> activateSlot(player, profile, 1);
            case ACTIVATE_SLOT_3 -> activateSlot(player, profile, 2);
            // Rotation and reordering change only the profile. The save flag and sync after the
            // switch send the new order to the client.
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
            case SELECT_KYBER_BLUE -> KyberCrystalItem.selectColor(player, KyberCrystalData.BLUE);
            case SELECT_KYBER_CYAN -> KyberCrystalItem.selectColor(player, KyberCrystalData.CYAN);
            case SELECT_KYBER_GREEN -> KyberCrystalItem.selectColor(player, KyberCrystalData.GREEN);
            case SELECT_KYBER_PURPLE -> KyberCrystalItem.selectColor(player, KyberCrystalData.PURPLE);
            case SELECT_KYBER_YELLOW -> KyberCrystalItem.selectColor(player, KyberCrystalData.YELLOW);
            case SELECT_KYBER_ORANGE -> KyberCrystalItem.selectColor(player, KyberCrystalData.ORANGE);
            case SELECT_KYBER_MAGENTA -> KyberCrystalItem.selectColor(player, KyberCrystalData.MAGENTA);
            case SELECT_KYBER_INDIGO -> KyberCrystalItem.selectColor(player, KyberCrystalData.INDIGO);
        }

        // Runs after every dispatched action, even one that did nothing, such as a push with no
        // target. It does not run after the early returns above.
        data.setDirty();
        ForceNetworkBridge.sync(player, snapshot(player, profile));
    }

    private static void activateSlot(ServerPlayer player, ForceProfile profile, int slot) {
        // The profile maps the slot to an ability. The lock check comes before any force is spent,
        // and each ability method charges its own cost.
        ForceAbility ability = profile.abilityAtSlot(slot);
        if (!profile.isAbilityUnlocked(ability)) {
            player.displayClientMessage(Component.translatable("message.ssw.ability_locked"), true);
            return;
        }
        switch (ability) {
            case PUSH -> push(player, profile);
            case PULL -> pull(player, profile);
            case BARRIER -> barrier(player, profile);
            case MIND_CONTROL -> mindControl(player, profile);
            case STASIS -> stasis(player, profile);
            case LEAP -> leap(player, profile);
        }
    }

    private static void push(ServerPlayer player, ForceProfile profile) {
        float cost = 9.0F;
        // Range is 9 blocks plus the push level and the kinetic range bonus. For example, push
        // level 2 with a bonus of 1 gives 12 blocks.
        LivingEntity target = findTarget(player, 9.0D + profile.pushLevel() + profile.kineticRangeBonus());
        // The target is found before force is spent, so a push with nothing in view costs nothing
        // and shows no message.
        if (target == null || !spend(player, profile, cost)) {
            return;
        }
        // The direction is normalized in three dimensions, but only x and z are used below. A
        // target far above or below the caster therefore gets less horizontal push.
        Vec3 direction = target.position().subtract(player.position()).normalize();
        // For example, push level 2 gives 1.15 + 0.36 = 1.51 horizontal scale, while the lift
        // stays fixed at 0.35.
        double strength = 1.15D + profile.pushLevel() * 0.18D;
        target.setDeltaMovement(direction.x * strength, 0.35D, direction.z * strength);
        // Flags the entity so the server sends the changed velocity to clients. Every velocity
        // change in this class does the same.
        target.hurtMarked = true;
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 14);
        particles(player.serverLevel(), target.position(), ParticleTypes.CLOUD, 12);
    }

    private static void pull(ServerPlayer player, ForceProfile profile) {
        float cost = 7.0F;
        double range = 10.0D + profile.pullLevel() + profile.kineticRangeBonus();
        // An owned lightsaber lying in view takes priority over living targets.
        ItemEntity saber = findDroppedLightsaber(player, range);
        if (saber != null) {
            // If spending fails while a saber is in view, the method still returns. It does not
            // fall back to pulling a living target.
            if (spend(player, profile, cost)) {
                ((ForcePullableLightsaber) saber).ssw$beginForcePull(player.getUUID());
                ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 14);
                particles(player.serverLevel(), saber.position(), ParticleTypes.PORTAL, 14);
            }
            return;
        }

        LivingEntity target = findTarget(player, range);
        if (target == null || !spend(player, profile, cost)) {
            return;
        }
        // Aims at a point one block above the caster's feet and keeps the full 3D vector, so
        // unlike push, the target also rises or falls toward that point.
        Vec3 direction = player.position().add(0.0D, 1.0D, 0.0D).subtract(target.position()).normalize();
        // For example, pull level 3 gives 0.95 + 0.45 = 1.40 blocks per tick along that direction.
        double strength = 0.95D + profile.pullLevel() * 0.15D;
        target.setDeltaMovement(direction.scale(strength));
        target.hurtMarked = true;
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 14);
        particles(player.serverLevel(), target.position(), ParticleTypes.PORTAL, 10);
    }

    private static void startHold(ServerPlayer player, ForceProfile profile) {
        // Needs at least 3 force on hand, but spends none here. The cost is charged each tick in
        // tickHold. The gate checks whether PULL is visible, not whether it is unlocked.
        if (HOLDS.containsKey(player.getUUID()) || CHOKES.containsKey(player.getUUID())
                || profile.force() < 3.0F || !profile.isAbilityVisible(ForceAbility.PULL)) {
            return;
        }
        LivingEntity target = findTarget(player, 10.0D + profile.pullLevel() + profile.kineticRangeBonus());
        if (target == null || target == player) {
            return;
        }
        // The gravity flag must be read before setNoGravity below, or the saved flag would already
        // be true.
        HOLDS.put(player.getUUID(), new HoldState(target.getUUID(), noGravityBeforeSuspension(target)));
        target.setNoGravity(true);
        // A long pose duration. stopHold or the end conditions in tickHold clear it by sending
        // NONE.
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 1200);
    }

    private static void stopHold(ServerPlayer player) {
        // Removing first and checking for null makes this safe to call with no hold active. The
        // NONE pose is sent either way.
        HoldState state = HOLDS.remove(player.getUUID());
        if (state != null) {
            restoreSuspendedTarget(player.getServer(), state.target, state.hadNoGravity);
        }
        ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
    }

    private static void startChoke(ServerPlayer player, ForceProfile profile) {
        // Shares hold's gates, so a caster cannot choke and hold at the same time. Choke's start
        // range is 2 blocks shorter than hold's.
        if (CHOKES.containsKey(player.getUUID()) || HOLDS.containsKey(player.getUUID())
                || profile.force() < 3.0F || !profile.isAbilityVisible(ForceAbility.PULL)) {
            return;
        }
        LivingEntity target = findTarget(player, 8.0D + profile.pullLevel() + profile.kineticRangeBonus());
        if (target == null || target == player) {
            return;
        }
        CHOKES.put(player.getUUID(), new ChokeState(target.getUUID(), 0, noGravityBeforeSuspension(target)));
        target.setNoGravity(true);
        // Starting a choke costs one karma at once. tickChoke takes more while it lasts.
        SswKarmaApi.addKarma(player, -1, "ssw:force_choke_start");
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 1200);
    }

    private static void stopChoke(ServerPlayer player) {
        ChokeState state = CHOKES.remove(player.getUUID());
        // state is null when nothing was being choked. restoreChokeTarget handles that case.
        restoreChokeTarget(player.getServer(), state);
        ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
    }

    private static void barrier(ServerPlayer player, ForceProfile profile) {
        // Checks the barrier level directly, then spends 24 force.
        if (profile.barrierLevel() <= 0 || !spend(player, profile, 24.0F)) {
            return;
        }
        // For example, barrier level 3 gives 100 + 90 = 190 ticks. tickBarrier keeps it active for
        // 189 of them.
        int duration = 100 + profile.barrierLevel() * 30;
        BARRIERS.put(player.getUUID(), duration);
        ForcePoseNetworkBridge.send(player, ForcePose.TWO_HANDS, duration);
        particles(player.serverLevel(), player.position().add(0.0D, 1.0D, 0.0D), ParticleTypes.END_ROD, 24);
    }

    private static void mindControl(ServerPlayer player, ForceProfile profile) {
        LivingEntity target = findTarget(player, 10.0D + profile.mindControlLevel() + profile.kineticRangeBonus());
        // Only hostile mobs can be controlled. Force is spent last, so a wrong target costs
        // nothing, and too little force keeps its own message.
        if (!(target instanceof Mob mob) || !(target instanceof Enemy)) {
            player.displayClientMessage(Component.translatable("message.ssw.invalid_target"), true);
            return;
        }
        if (!spend(player, profile, 22.0F)) {
            return;
        }
        // For example, mind control level 2 gives 200 + 200 = 400 ticks of control.
        MIND_CONTROL.put(mob.getUUID(), new MindControlState(player.getUUID(), 200 + profile.mindControlLevel() * 100));
        // Clears whatever the mob was targeting, such as the caster. tickMindControl picks a new
        // target on the next tick.
        mob.setTarget(null);
        SswKarmaApi.addKarma(player, -3, "ssw:mind_control");
        particles(player.serverLevel(), mob.position().add(0.0D, mob.getBbHeight(), 0.0D), ParticleTypes.ENCHANT, 24);
    }

    private static void stasis(ServerPlayer player, ForceProfile profile) {
        LivingEntity target = findTarget(player, 9.0D + profile.stasisLevel() + profile.kineticRangeBonus());
        // A missing target and one already in stasis share the invalid-target message, and force
        // is spent only after this check.
        if (target == null || STASIS.containsKey(target.getUUID())) {
            player.displayClientMessage(Component.translatable("message.ssw.invalid_target"), true);
            return;
        }
        if (!spend(player, profile, 24.0F)) {
            return;
        }
        // Only mobs have an AI flag. The earlier value is saved so restoreStasisTarget can put it
        // back, not simply turn AI on.
        boolean noAi = target instanceof Mob mob && mob.isNoAi();
        // For example, stasis level 3 gives 50 + 60 = 110 ticks.
        STASIS.put(target.getUUID(), new StasisState(player.getUUID(), 50 + profile.stasisLevel() * 20, noGravityBeforeSuspension(target), noAi));
        target.setNoGravity(true);
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
        target.setDeltaMovement(Vec3.ZERO);
        ForcePoseNetworkBridge.send(player, ForcePose.ONE_HAND, 18);
        particles(player.serverLevel(), target.getBoundingBox().getCenter(), ParticleTypes.SNOWFLAKE, 20);
    }

    private static void leap(ServerPlayer player, ForceProfile profile) {
        if (!spend(player, profile, 16.0F)) {
            return;
        }
        Vec3 look = player.getLookAngle();
        // At leap level 0 the horizontal scale is 0.75 and the base lift is 0.72. Each level adds
        // 0.09 and 0.05.
        double horizontal = 0.75D + profile.leapLevel() * 0.09D;
        double vertical = 0.72D + profile.leapLevel() * 0.05D;
        // The max keeps a downward look from lowering the lift below the base. Looking straight up
        // at level 0 gives 0.72 + 0.45 = 1.17.
        player.setDeltaMovement(look.x * horizontal, Math.max(vertical, look.y * 0.45D + vertical), look.z * horizontal);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        // Starts neither airborne nor active. The player is usually still on the ground on this
        // tick, and landing is only detected after the player has been airborne at least once.
        FORCE_FALLING.put(player.getUUID(), new ForceFallingState(FORCE_FALLING_MAX_TICKS, false, false));
        ForcePoseNetworkBridge.send(player, ForcePose.TWO_HANDS, 10);
        particles(player.serverLevel(), player.position(), ParticleTypes.CLOUD, 16);
    }

    // After a leap, slows the descent and cancels fall damage once the player gets close to the ground.
    private static void tickForceFalling(ServerPlayer player, ForceProfile profile) {
        UUID playerId = player.getUUID();
        ForceFallingState state = FORCE_FALLING.get(playerId);
        if (state == null) {
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        // Latches: once the state is airborne it stays airborne. This tick's ground contact is
        // judged against the previous tick's value below.
        boolean airborne = state.airborne || !player.onGround() || movement.y > 0.05D;
        boolean invalid = !player.isAlive()
                || profile.leapLevel() <= 0
                || player.getAbilities().flying
                || player.isFallFlying()
                || player.isPassenger()
                || player.isInWaterOrBubble()
                || CrystalRitualSystem.isActive(player)
                || MEDITATING.containsKey(playerId);

        // A state that ends here changes nothing on the player, so ordinary fall damage applies
        // afterward.
        if (invalid || state.remainingTicks <= 1) {
            FORCE_FALLING.remove(playerId);
            return;
        }

        // Landing only counts after a tick spent airborne. Without active assistance, fall damage
        // is left to the game as usual.
        if (state.airborne && player.onGround()) {
            if (state.active) {
                player.fallDistance = 0.0F;
                particles(player.serverLevel(), player.position().add(0.0D, 0.15D, 0.0D), ParticleTypes.CLOUD, 8);
            }
            FORCE_FALLING.remove(playerId);
            return;
        }

        boolean active = state.active;
        // Activates only in a real fall: moving down faster than 0.16 per tick, with over 1.5
        // blocks of fall already counted.
        if (!active && airborne && movement.y < -0.16D && player.fallDistance > 1.5F) {
            // For example, leap level 2 allows activation within 3.25 + 1.10 = 4.35 blocks of the
            // ground.
            double activationDistance = 3.25D + profile.leapLevel() * 0.55D;
            if (distanceToGround(player, activationDistance) <= activationDistance) {
                active = true;
                player.displayClientMessage(Component.translatable("message.ssw.force_falling"), true);
                particles(player.serverLevel(), player.position().add(0.0D, 0.25D, 0.0D), ParticleTypes.CLOUD, 10);
            }
        }

        if (active) {
            // Caps descent speed. Level 0 allows at most 0.14 blocks per tick down, and level 5 at
            // most 0.08.
            double maximumFallSpeed = -0.14D + profile.leapLevel() * 0.012D;
            if (movement.y < maximumFallSpeed) {
                // Horizontal speed loses 1.5% on each tick the cap is applied.
                player.setDeltaMovement(movement.x * 0.985D, maximumFallSpeed, movement.z * 0.985D);
                player.hurtMarked = true;
            }
            // Cleared every active tick, so the landing takes no fall damage.
            player.fallDistance = 0.0F;
            if (state.remainingTicks % 5 == 0) {
                particles(player.serverLevel(), player.position().add(0.0D, 0.1D, 0.0D), ParticleTypes.CLOUD, 3);
            }
        }

        // The records are immutable, so each tick stores a new state with one tick fewer.
        FORCE_FALLING.put(playerId, new ForceFallingState(state.remainingTicks - 1, airborne, active));
    }

    private static double distanceToGround(ServerPlayer player, double maximumDistance) {
        // Starts just above the feet so a player standing on a block still hits it.
        Vec3 start = player.position().add(0.0D, 0.05D, 0.0D);
        Vec3 end = start.subtract(0.0D, maximumDistance + 0.05D, 0.0D);
        BlockHitResult hit = player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // A miss returns infinity, which always fails the caller's distance check. Fluids are
        // ignored, so water below does not count as ground.
        return hit.getType() == HitResult.Type.MISS ? Double.POSITIVE_INFINITY
                : Math.max(0.0D, start.y - hit.getLocation().y);
    }

    private static void meditate(ServerPlayer player) {
        if (MEDITATING.containsKey(player.getUUID())) {
            return;
        }
        // A missing entry means there is no cooldown.
        int cooldown = MEDITATION_COOLDOWNS.getOrDefault(player.getUUID(), 0);
        if (cooldown > 0) {
            // Converts ticks to whole seconds, rounding up: 300 ticks shows 15, and 1 tick shows
            // 1.
            player.displayClientMessage(Component.translatable("message.ssw.meditation_cooldown", (cooldown + 19) / 20), true);
            return;
        }
        // The anchor is fixed at the start. tickMeditation snaps the player back to it each tick.
        MEDITATING.put(player.getUUID(), new MeditationState(player.position(), MEDITATION_DURATION));
        player.setShiftKeyDown(true);
        player.displayClientMessage(Component.translatable("message.ssw.meditation_started"), true);
    }

    private static void tickMeditation(ServerPlayer player, ForceProfile profile, MeditationState state, ForceSavedData data) {
        // Moving more than 0.1 blocks (0.01 squared) from the anchor cancels. Because the position
        // is snapped back every tick, only displacement from outside, such as knockback, gets this
        // far.
        if (player.position().distanceToSqr(state.anchor) > 0.01D) {
            cancelMeditation(player);
            data.setDirty();
            // Syncs at once so the client sees the meditation end without waiting for the periodic
            // sync.
            ForceNetworkBridge.sync(player, snapshot(player, profile));
            return;
        }
        player.setDeltaMovement(Vec3.ZERO);
        player.setPos(state.anchor.x, state.anchor.y, state.anchor.z);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        player.setShiftKeyDown(true);
        // For example, a 100-force bar gains 0.25 per tick, so 400 ticks add one full bar in
        // total.
        profile.restore(profile.maxForce() / MEDITATION_DURATION);
        int remaining = state.remaining - 1;
        if (remaining <= 0) {
            // Completion restores a full bar again on top of the per-tick amounts. No cooldown is
            // set on completion.
            profile.restore(profile.maxForce());
            SswKarmaApi.addKarma(player, 1, "ssw:meditation_complete");
            player.setShiftKeyDown(false);
            MEDITATING.remove(player.getUUID());
            data.setDirty();
            player.displayClientMessage(Component.translatable("message.ssw.meditation_complete"), true);
        } else {
            MEDITATING.put(player.getUUID(), new MeditationState(state.anchor, remaining));
            // Particles every 10 ticks, counted on the remaining ticks.
            if (remaining % 10 == 0) {
                particles(player.serverLevel(), player.position().add(0.0D, 0.2D, 0.0D), ParticleTypes.ENCHANT, 3);
            }
        }
    }

    private static void cancelMeditation(ServerPlayer player) {
        // Does nothing if the player is not meditating, so it shows no message and sets no
        // cooldown.
        if (MEDITATING.remove(player.getUUID()) == null) {
            return;
        }
        MEDITATION_COOLDOWNS.put(player.getUUID(), MEDITATION_COOLDOWN);
        player.setShiftKeyDown(false);
        player.displayClientMessage(Component.translatable("message.ssw.meditation_interrupted"), true);
    }

    private static void tickMeditationCooldowns() {
        // Runs once per server tick for all entries, whether or not the player is online.
        Iterator<Map.Entry<UUID, Integer>> iterator = MEDITATION_COOLDOWNS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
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
        if (remaining == null) {
            return;
        }
        // A barrier cast with 190 ticks counts down to 2 while active and is removed when it reads
        // 1. Death also ends it.
        if (remaining <= 1 || !player.isAlive()) {
            BARRIERS.remove(player.getUUID());
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            return;
        }
        BARRIERS.put(player.getUUID(), remaining - 1);
        AABB area = player.getBoundingBox().inflate(2.2D);
        // Foreign projectiles inside the barrier are sent back and now belong to the player.
        for (Projectile projectile : player.serverLevel().getEntitiesOfClass(Projectile.class, area)) {
            // Reflected projectiles become the player's own, so this check skips them on later
            // ticks instead of flipping them back.
            if (projectile.getOwner() == player) {
                continue;
            }
            // Reverses the projectile's velocity and adds 12%.
            Vec3 reflected = projectile.getDeltaMovement().scale(-1.12D);
            // A nearly stationary projectile (speed under about 0.22) is instead thrown straight
            // out from the player at 1.2.
            if (reflected.lengthSqr() < 0.05D) {
                reflected = projectile.position().subtract(player.position()).normalize().scale(1.2D);
            }
            projectile.setOwner(player);
            projectile.setDeltaMovement(reflected);
            projectile.hurtMarked = true;
        }
        // Only mobs are pushed back, not other players. The reach is slightly smaller than the
        // 2.2-block projectile box.
        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class, area, mob -> mob.isAlive())) {
            Vec3 away = mob.position().subtract(player.position());
            double distance = away.length();
            // The lower bound keeps a mob standing exactly on the player from normalizing a zero
            // vector.
            if (distance < 2.15D && distance > 0.01D) {
                Vec3 blocked = away.normalize().scale(0.23D);
                // Sets a fixed 0.23 outward speed and keeps at least a small upward speed, which
                // lifts the mob off the ground.
                mob.setDeltaMovement(blocked.x, Math.max(0.04D, mob.getDeltaMovement().y), blocked.z);
                mob.hurtMarked = true;
            }
        }
        if (remaining % 8 == 0) {
            particles(player.serverLevel(), player.position().add(0.0D, 1.0D, 0.0D), ParticleTypes.END_ROD, 3);
        }
    }

    private static void tickChoke(ServerPlayer player, ForceProfile profile, ForceSavedData data) {
        ChokeState state = CHOKES.get(player.getUUID());
        if (state == null) {
            return;
        }

        // Looks only in the caster's own level, so a target in another dimension is not found and
        // the choke ends.
        Entity entity = player.serverLevel().getEntity(state.target);
        if (!(entity instanceof LivingEntity target) || !target.isAlive()
                || target.distanceToSqr(player) > 225.0D
                || state.activeTicks >= 200) {
            CHOKES.remove(player.getUUID());
            restoreChokeTarget(player.getServer(), state);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            return;
        }

        // Costs 0.18 force per tick before efficiency adjustment, and it uses its own message
        // instead of spend().
        if (!profile.spend(profile.adjustedForceCost(0.18F))) {
            CHOKES.remove(player.getUUID());
            restoreChokeTarget(player.getServer(), state);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            player.displayClientMessage(Component.translatable("message.ssw.not_enough_force"), true);
            return;
        }

        // The target is drawn to a point 2 blocks in front of the caster's eyes and 0.4 blocks
        // lower.
        Vec3 holdPoint = player.getEyePosition()
                .add(player.getLookAngle().normalize().scale(2.0D))
                .subtract(0.0D, 0.4D, 0.0D);
        Vec3 targetCenter = target.getBoundingBox().getCenter();
        // Moves 24% of the gap per tick, capped at 0.62. For example, a 5-block gap gives 1.2,
        // which is cut to 0.62.
        Vec3 correction = holdPoint.subtract(targetCenter).scale(0.24D);
        double maxSpeed = 0.62D;
        if (correction.lengthSqr() > maxSpeed * maxSpeed) {
            correction = correction.normalize().scale(maxSpeed);
        }

        target.setNoGravity(true);
        target.setDeltaMovement(correction);
        target.fallDistance = 0.0F;
        target.hurtMarked = true;

        // Counting from 1 to 200 gives damage at 20, 40 and so on up to 200: ten hits of 1.5,
        // which is 15 in total, plus five karma losses.
        int activeTicks = state.activeTicks + 1;
        if (activeTicks % 20 == 0) {
            target.hurt(player.damageSources().indirectMagic(player, player), 1.5F);
        }
        if (activeTicks % 40 == 0) {
            SswKarmaApi.addKarma(player, -1, "ssw:force_choke");
        }
        CHOKES.put(player.getUUID(), new ChokeState(state.target, activeTicks, state.hadNoGravity));
        // Marked dirty every tick because force was spent.
        data.setDirty();
    }

    private static void restoreChokeTarget(MinecraftServer server, ChokeState state) {
        // Makes stopChoke safe to call when there was no choke.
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

        // Searches every level, then rejects a target that is not in the caster's level.
        Entity entity = findEntity(player.getServer(), state.target);
        if (!(entity instanceof LivingEntity target) || !target.isAlive() || target.level() != player.level()
                || target.distanceToSqr(player) > 256.0D) {
            HOLDS.remove(player.getUUID());
            restoreSuspendedTarget(player.getServer(), state.target, state.hadNoGravity);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            return;
        }

        // Costs 0.12 force per tick before efficiency adjustment.
        if (!profile.spend(profile.adjustedForceCost(0.12F))) {
            HOLDS.remove(player.getUUID());
            restoreSuspendedTarget(player.getServer(), state.target, state.hadNoGravity);
            ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
            player.displayClientMessage(Component.translatable("message.ssw.not_enough_force"), true);
            return;
        }

        // Holds the target 3 blocks ahead of the eyes and 0.45 lower.
        Vec3 holdPoint = player.getEyePosition()
                .add(player.getLookAngle().normalize().scale(3.0D))
                .subtract(0.0D, 0.45D, 0.0D);
        // Moves 22% of the gap per tick, capped at 0.52 per tick. A hold does no damage and costs
        // no karma.
        Vec3 correction = holdPoint.subtract(target.getBoundingBox().getCenter()).scale(0.22D);
        if (correction.lengthSqr() > 0.52D * 0.52D) {
            correction = correction.normalize().scale(0.52D);
        }

        target.setNoGravity(true);
        target.setDeltaMovement(correction);
        target.fallDistance = 0.0F;
        target.hurtMarked = true;
    }

    private static void restoreSuspendedTarget(MinecraftServer server, UUID targetId, boolean hadNoGravity) {
        if (targetId == null) {
            return;
        }
        // If the target is not loaded in any level, its gravity flag cannot be restored here.
        Entity entity = findEntity(server, targetId);
        if (entity != null) {
            entity.setNoGravity(hadNoGravity);
            // Keeps a quarter of the speed so the released target does not fly off at full pull
            // speed. The fall distance is reset, so a fall counts only from the release point.
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.25D));
            entity.fallDistance = 0.0F;
        }
    }

    /**
     * The flag from before any hold, choke or stasis lifted the target. A target that is already
     * suspended keeps the flag the first one saved, so no release can leave it floating.
     */
    private static boolean noGravityBeforeSuspension(Entity target) {
        // Checks holds, then chokes, then stasis. Only if none of them has the target is its
        // current flag used.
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
        Iterator<Map.Entry<UUID, MindControlState>> iterator = MIND_CONTROL.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MindControlState> entry = iterator.next();
            MindControlState state = entry.getValue();
            Entity entity = findEntity(server, entry.getKey());
            ServerPlayer owner = server.getPlayerList().getPlayer(state.owner);
            // The entry is dropped when the mob is gone or dead, when the owner is not online, or
            // when the time runs out.
            if (!(entity instanceof Mob mob) || owner == null || !mob.isAlive() || state.remaining <= 1) {
                iterator.remove();
                continue;
            }
            // Controlled mobs turn on the nearest hostile that is not itself controlled.
            LivingEntity enemy = mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(16.0D),
                            candidate -> candidate instanceof Enemy && candidate != mob && !MIND_CONTROL.containsKey(candidate.getUUID()))
                    .stream()
                    .min(Comparator.comparingDouble(mob::distanceToSqr))
                    .orElse(null);
            // Set every tick, even to null when no enemy is found. This replaces any target the
            // mob picked for itself, including the owner.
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
            // restoreStasisTarget accepts a null entity, so entries for unloaded targets are still
            // removed.
            if (!(entity instanceof LivingEntity target) || !target.isAlive() || state.remaining <= 1) {
                restoreStasisTarget(entity, state);
                iterator.remove();
                continue;
            }
            // Gravity, velocity and fall distance are reset every tick, so outside forces cannot
            // move a frozen target.
            target.setNoGravity(true);
            target.setDeltaMovement(Vec3.ZERO);
            target.fallDistance = 0.0F;
            target.hurtMarked = true;
            // Particles every 8 ticks, and only when the target's level is a server level.
            if (state.remaining % 8 == 0 && target.level() instanceof ServerLevel level) {
                particles(level, target.getBoundingBox().getCenter(), ParticleTypes.SNOWFLAKE, 3);
            }
            entry.setValue(new StasisState(state.owner, state.remaining - 1, state.hadNoGravity, state.hadNoAi));
        }
    }

    private static void restoreStasisTarget(Entity entity, StasisState state) {
        if (entity == null) {
            return;
        }
        entity.setNoGravity(state.hadNoGravity);
        // Only mobs had their AI flag saved and changed, so only mobs get it back.
        if (entity instanceof Mob mob) {
            mob.setNoAi(state.hadNoAi);
        }
    }

    public static void cleanupPlayer(ServerPlayer player) {
        UUID playerId = player.getUUID();
        // The meditation cooldown is dropped too, so it does not carry over.
        MEDITATING.remove(playerId);
        MEDITATION_COOLDOWNS.remove(playerId);
        BARRIERS.remove(playerId);
        FORCE_FALLING.remove(playerId);
        // Both stop calls tolerate missing state. They release this player's own hold or choke
        // target and reset the pose.
        stopHold(player);
        stopChoke(player);
        // A player whom someone else holds or chokes gets its own gravity back before it is saved.
        // The caster lets go on its next tick, when the target is gone.
        player.setNoGravity(noGravityBeforeSuspension(player));
        CrystalRitualSystem.cancel(player);
        ForceKarmaSystem.cleanupPlayer(playerId);
        // Ends control where this UUID is either the controlled entity or the owner.
        MIND_CONTROL.entrySet().removeIf(entry -> entry.getKey().equals(playerId) || entry.getValue().owner.equals(playerId));
        Iterator<Map.Entry<UUID, StasisState>> iterator = STASIS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, StasisState> entry = iterator.next();
            // Frozen targets are unfrozen when the caster leaves, and the leaving player is
            // unfrozen too if it was a target.
            if (entry.getKey().equals(playerId) || entry.getValue().owner.equals(playerId)) {
                restoreStasisTarget(findEntity(player.getServer(), entry.getKey()), entry.getValue());
                iterator.remove();
            }
        }
        player.setShiftKeyDown(false);
        // An amount of zero only removes the modifiers, so the player has no skill bonuses while
        // outside this system.
        updateAttributeModifier(player.getAttribute(Attributes.MAX_HEALTH), VITALITY_BONUS_ID, 0.0D);
        updateAttributeModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), SABER_MASTERY_BONUS_ID, 0.0D);
        ForcePoseNetworkBridge.send(player, ForcePose.NONE, 0);
    }

    public static void shutdown(MinecraftServer server) {
        // Per-player cleanup runs first. The lines below then restore any holds, chokes and stasis
        // entries still left, whose casters were not online.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            cleanupPlayer(player);
        }
        HOLDS.values().forEach(state -> restoreSuspendedTarget(server, state.target, state.hadNoGravity));
        CHOKES.values().forEach(state -> restoreSuspendedTarget(server, state.target, state.hadNoGravity));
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
        // All runtime maps start empty on the next server start.
        OnyxKyberSystem.clearRuntimeCache(server);
    }

    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        // Returns the first match over all levels, or null if the entity is not loaded anywhere.
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private static LivingEntity findTarget(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // A rough box from the player's bounds, stretched along the look by range and widened by
        // 2.5 blocks. The filter below does the exact check.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.5D);
        return player.serverLevel().getEntitiesOfClass(LivingEntity.class, search,
                        entity -> entity != player && entity.isAlive() && !entity.isSpectator())
                .stream()
                .filter(entity -> {
                    Vec3 direction = entity.getBoundingBox().getCenter().subtract(eye);
                    // Keeps targets whose center is within range of the eyes, inside a cone of
                    // about 20 degrees (cosine over 0.94), and in line of sight.
                    return direction.lengthSqr() <= range * range
                            && direction.normalize().dot(look) > 0.94D
                            && player.hasLineOfSight(entity);
                })
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
                .orElse(null);
    }

    private static ItemEntity findDroppedLightsaber(ServerPlayer player, double range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        // Only lightsabers of this item class that the player owns are pulled. The cone is a
        // little wider, about 23 degrees, and there is no line-of-sight check.
        AABB search = player.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0D);
        return player.serverLevel().getEntitiesOfClass(ItemEntity.class, search,
                        entity -> entity.isAlive() && entity.getItem().getItem() instanceof AnakinLightsaberItem)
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
        // The base cost is adjusted through the profile first. Failure shows the shared
        // not-enough-force message.
        if (profile.spend(profile.adjustedForceCost(cost))) {
            return true;
        }
        player.displayClientMessage(Component.translatable("message.ssw.not_enough_force"), true);
        return false;
    }

    private static void applyPassiveAttributes(ServerPlayer player, ForceProfile profile) {
        // Runs every tick. updateAttributeModifier returns early when nothing changed.
        updateAttributeModifier(player.getAttribute(Attributes.MAX_HEALTH), VITALITY_BONUS_ID, profile.vitalityBonus());
        // The damage bonus applies only while an active lightsaber is in the main hand, and it is
        // removed as soon as it is not.
        double saberBonus = LightsaberCooking.isActiveLightsaber(player.getMainHandItem())
                ? profile.saberDamageBonus()
                : 0.0D;
        updateAttributeModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), SABER_MASTERY_BONUS_ID, saberBonus);
        // A lower max health, for example after the vitality bonus is removed, would otherwise
        // leave current health above the maximum.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    private static void updateAttributeModifier(AttributeInstance attribute, ResourceLocation id, double amount) {
        if (attribute == null) {
            return;
        }
        AttributeModifier current = attribute.getModifier(id);
        // Unchanged amounts return early, so the modifier is not removed and added again every
        // tick.
        if (current != null && Math.abs(current.amount() - amount) < 0.0001D) {
            return;
        }
        if (current != null) {
            attribute.removeModifier(id);
        }
        // A zero amount leaves no modifier at all. Transient modifiers are not saved with the
        // player, which is why tick() reapplies them.
        if (amount != 0.0D) {
            attribute.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void particles(ServerLevel level, Vec3 position, SimpleParticleType type, int count) {
        // Spreads particles 0.35 blocks on each axis, with a speed of 0.02.
        level.sendParticles(type, position.x, position.y, position.z, count, 0.35D, 0.35D, 0.35D, 0.02D);
    }

    private static ForceSnapshot snapshot(ServerPlayer player, ForceProfile profile) {
        MeditationState meditation = MEDITATING.get(player.getUUID());
        return new ForceSnapshot(
                profile.force(), profile.maxForce(), profile.karma(), player.experienceLevel / 10,
                profile.forceLevel(), profile.pushLevel(), profile.pullLevel(), profile.barrierLevel(),
                profile.mindControlLevel(), profile.stasisLevel(), profile.leapLevel(),
                meditation == null ? 0 : meditation.remaining,
                BARRIERS.getOrDefault(player.getUUID(), 0),
                HOLDS.containsKey(player.getUUID()), CHOKES.containsKey(player.getUUID()),
                CrystalRitualSystem.remaining(player), CrystalRitualSystem.type(player),
                profile.forceRegenerationLevel(), profile.forceEfficiencyLevel(),
                profile.saberMasteryLevel(), profile.reservoirMinorLevel(),
                profile.vitalityMinorLevel(), profile.kineticMinorLevel(),
                profile.abilityOrder(0), profile.abilityOrder(1), profile.abilityOrder(2),
                profile.abilityOrder(3), profile.abilityOrder(4), profile.abilityOrder(5),
                profile.abilityOffset()
        );
    }

    public static void sync(ServerPlayer player, ForceProfile profile) {
        // Entry point for other classes to push a snapshot outside the periodic sync.
        ForceNetworkBridge.sync(player, snapshot(player, profile));
    }

    /**
     * The anchor is the fixed position the player is held at, and remaining counts down from
     * MEDITATION_DURATION.
     */
    private record MeditationState(Vec3 anchor, int remaining) {
    }

    /**
     * activeTicks counts up from zero. hadNoGravity is the flag from before any suspension.
     */
    private record ChokeState(UUID target, int activeTicks, boolean hadNoGravity) {
    }

    private record HoldState(UUID target, boolean hadNoGravity) {
    }

    /**
     * Keyed elsewhere by the controlled mob. remaining counts down by one per server tick.
     */
    private record MindControlState(UUID owner, int remaining) {
    }

    /**
     * Both flags hold the target's values from before the freeze, used on release.
     */
    private record StasisState(UUID owner, int remaining, boolean hadNoGravity, boolean hadNoAi) {
    }

    /**
     * airborne latches true, and active means fall assistance is engaged.
     */
    private record ForceFallingState(int remainingTicks, boolean airborne, boolean active) {
    }
}
