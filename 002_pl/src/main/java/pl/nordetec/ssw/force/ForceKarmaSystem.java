/*
 * Changes karma when a player, or a tamed animal they own, kills certain mobs on the server. It
 * also pays a bonus to raid defenders once their raid is won. onLivingDeath scores each death and
 * records raid defenders in RAID_DEFENDERS; tick pays out and prunes finished raids; cleanupPlayer
 * and clearRuntime drop stale entries. Every change goes through changeKarma into SswKarmaApi.
 */
package pl.nordetec.ssw.force;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import pl.nordetec.ssw.api.SswKarmaApi;

public final class ForceKarmaSystem {
    private static final int HOSTILE_KILL_KARMA = 1;
    private static final int RAIDER_KILL_KARMA = 3;
    private static final int ACTIVE_RAID_KILL_KARMA = 5;
    private static final int RAID_VICTORY_KARMA = 25;
    private static final int IRON_GOLEM_KILL_KARMA = -10;
    private static final int VILLAGER_KILL_KARMA = -15;
    private static final int BABY_VILLAGER_KILL_KARMA = -30;
    /**
     * Keyed by Raid object identity rather than equals. Each set holds the UUIDs of players who
     * killed a raider while that raid was active, so a player appears once however many raiders
     * they kill.
     */
    private static final Map<Raid, Set<UUID>> RAID_DEFENDERS = new IdentityHashMap<>();

    private ForceKarmaSystem() {
    }

    public static void onLivingDeath(LivingEntity victim, DamageSource source) {
        if (victim.level().isClientSide()) return;
        var killer = playerResponsibleFor(source);
        // Deaths with no responsible player, and a player's own death, give no karma.
        if (killer == null || killer == victim) return;

        // Branches are tested in order and at most one applies; Raider is tested before Enemy so a
        // raider's killer gets a raider amount instead of the hostile one.
        if (victim instanceof Villager villager) {
            changeKarma(killer, villager.isBaby() ? BABY_VILLAGER_KILL_KARMA : VILLAGER_KILL_KARMA,
                    villager.isBaby() ? "karma.reason.baby_villager" : "karma.reason.villager");
        } else if (victim instanceof IronGolem) {
            changeKarma(killer, IRON_GOLEM_KILL_KARMA, "karma.reason.iron_golem");
        } else if (victim instanceof Raider raider) {
            var raid = raider.getCurrentRaid();
            if (raid != null && raid.isActive()) {
                // Recording the killer here is what makes them eligible for the victory bonus in
                // tick.
                RAID_DEFENDERS.computeIfAbsent(raid, ignored -> new HashSet<>()).add(killer.getUUID());
                changeKarma(killer, ACTIVE_RAID_KILL_KARMA, "karma.reason.raid_defense");
            } else {
                changeKarma(killer, RAIDER_KILL_KARMA, "karma.reason.raider");
            }
        } else if (victim instanceof Enemy) {
            changeKarma(killer, HOSTILE_KILL_KARMA, "karma.reason.hostile");
        }
    }

    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<Raid, Set<UUID>>> iterator = RAID_DEFENDERS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            var raid = entry.getKey();
            // Defenders who are offline at victory (getPlayer returns null) get nothing. The entry
            // is removed anyway, so they are never paid later.
            if (raid.isVictory()) {
                for (var defenderId : entry.getValue()) {
                    ServerPlayer defender = server.getPlayerList().getPlayer(defenderId);
                    if (defender != null) changeKarma(defender, RAID_VICTORY_KARMA, "karma.reason.raid_victory");
                }
                iterator.remove();
            } else if (raid.isLoss() || raid.isStopped()) {
                iterator.remove();
            }
        }
    }

    public static void cleanupPlayer(UUID playerId) {
        RAID_DEFENDERS.values().forEach(defenders -> defenders.remove(playerId));
        // Raids left with no defenders are removed so tick no longer checks them.
        RAID_DEFENDERS.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    public static void clearRuntime() {
        RAID_DEFENDERS.clear();
    }

    /**
     * Credits the kill to the damage source's entity if it is a player, or to the owner of a tamed
     * animal; anything else yields null.
     */
    private static ServerPlayer playerResponsibleFor(DamageSource source) {
        Entity attacker = source.getEntity();
        if (attacker instanceof ServerPlayer player) return player;
        if (attacker instanceof TamableAnimal tame && tame.getOwner() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    private static void changeKarma(ServerPlayer player, int requestedAmount, String reasonKey) {
        // The "karma.reason." prefix is swapped for "ssw:", so "karma.reason.villager" becomes the
        // id "ssw:villager", while the full key becomes the translatable message.
        SswKarmaApi.addKarmaAndNotify(player, requestedAmount, "ssw:" + reasonKey.substring("karma.reason.".length()),
                Component.translatable(reasonKey));
    }
}
