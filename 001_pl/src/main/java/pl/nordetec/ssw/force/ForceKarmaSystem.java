/*
 * Changes karma when a server-side kill is credited to a player or to a tamed animal's player
 * owner, with the amount set by the kind of victim. Kills of raiders in an active raid also record
 * the raid and the killer in a static map shared with tick. tick must be called regularly: it pays
 * a victory bonus to the raid's heroes who are online and drops raids that were won, lost or
 * stopped. cleanupPlayer and clearRuntime prune that shared map.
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
import net.minecraft.server.level.ServerLevel;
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
import pl.nordetec.ssw.entity.QuestVillagerSystem;
import pl.nordetec.ssw.mixin.RaidAccessor;

public final class ForceKarmaSystem {
    /**
     * Karma amounts per kind of victim: positive for hostile or raiding kills and negative for
     * villagers and golems, with the baby villager penalty double the adult one.
     */
    private static final int HOSTILE_KILL_KARMA = 1;
    private static final int RAIDER_KILL_KARMA = 3;
    private static final int ACTIVE_RAID_KILL_KARMA = 5;
    private static final int RAID_VICTORY_KARMA = 25;
    private static final int IRON_GOLEM_KILL_KARMA = -10;
    private static final int VILLAGER_KILL_KARMA = -15;
    private static final int BABY_VILLAGER_KILL_KARMA = -30;
    /**
     * Raids are compared by identity, each mapped to the UUIDs of players who killed one of its
     * raiders while it was active; the map only decides which raids tick watches.
     */
    private static final Map<Raid, Set<UUID>> RAID_DEFENDERS = new IdentityHashMap<>();

    private ForceKarmaSystem() {}

    /**
     * Only the first matching branch applies, so each kill makes at most one karma change, and
     * Raider is tested before Enemy so raid kills get the larger amount; other victims still reach
     * QuestVillagerSystem.onPlayerKill but change no karma.
     */
    public static void onLivingDeath(LivingEntity victim, DamageSource source) {
        if (victim.level().isClientSide()) {
            return;
        }

        ServerPlayer killer = playerResponsibleFor(source);
        // Deaths with no responsible player, and players credited for their own death, change
        // nothing.
        if (killer == null || killer == victim) {
            return;
        }

        QuestVillagerSystem.onPlayerKill(killer, victim);
        if (victim instanceof Villager villager) {
            // Example: killing a baby villager gives -30 with the baby_villager reason, and an
            // adult gives -15.
            changeKarma(killer, villager.isBaby() ? BABY_VILLAGER_KILL_KARMA : VILLAGER_KILL_KARMA,
                    villager.isBaby() ? "karma.reason.baby_villager" : "karma.reason.villager");
        } else if (victim instanceof IronGolem) {
            changeKarma(killer, IRON_GOLEM_KILL_KARMA, "karma.reason.iron_golem");
        } else if (victim instanceof Raider raider) {
            Raid raid = raider.getCurrentRaid();
            // A dying raider leaves its raid before this hook runs, so the raid is taken at its position
            // while it is not over (a won raid lingers, and a stray raider must not bring it back).
            if (raid == null) {
                // The cast holds because client-side levels returned earlier.
                raid = ((ServerLevel) raider.level()).getRaidAt(raider.blockPosition());
                if (raid != null && raid.isOver()) {
                    raid = null;
                }
            }
            // Example: a pillager killed while its raid is active gives +5 and records the killer,
            // but with no raid found or an inactive raid the same kill gives +3.
            if (raid != null && raid.isActive()) {
                RAID_DEFENDERS.computeIfAbsent(raid, ignored -> new HashSet<>()).add(killer.getUUID());
                changeKarma(killer, ACTIVE_RAID_KILL_KARMA, "karma.reason.raid_defense");
            } else {
                changeKarma(killer, RAIDER_KILL_KARMA, "karma.reason.raider");
            }
        } else if (victim instanceof Enemy) {
            changeKarma(killer, HOSTILE_KILL_KARMA, "karma.reason.hostile");
        }
    }

    /**
     * An explicit Iterator is used so finished raids can be removed while the map is walked; raids
     * still running stay for the next call.
     */
    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<Raid, Set<UUID>>> iterator = RAID_DEFENDERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Raid, Set<UUID>> entry = iterator.next();
            Raid raid = entry.getKey();
            if (raid.isVictory()) {
                // The bonus goes to every online hero that the raid itself recorded, not to the
                // defenders set; offline heroes get nothing and are not retried, because the entry
                // is removed afterwards.
                for (UUID defenderId : ((RaidAccessor) raid).ssw$getHeroesOfTheVillage()) {
                    ServerPlayer defender = server.getPlayerList().getPlayer(defenderId);
                    if (defender != null) {
                        changeKarma(defender, RAID_VICTORY_KARMA, "karma.reason.raid_victory");
                        QuestVillagerSystem.rewardRaidVictory(defender);
                    }
                }
                iterator.remove();
            } else if (raid.isLoss() || raid.isStopped()) {
                iterator.remove();
            }
        }
    }

    /**
     * If the removed player was a raid's only defender, that raid is dropped and is no longer
     * watched for victory.
     */
    public static void cleanupPlayer(UUID playerId) {
        RAID_DEFENDERS.values().forEach(defenders -> defenders.remove(playerId));
        RAID_DEFENDERS.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    public static void clearRuntime() {
        RAID_DEFENDERS.clear();
    }

    /**
     * A direct player attacker is credited first, then the owner of a tamed animal if that owner
     * is a server player; anything else yields null.
     */
    private static ServerPlayer playerResponsibleFor(DamageSource source) {
        Entity attacker = source.getEntity();
        if (attacker instanceof ServerPlayer player) {
            return player;
        }
        if (attacker instanceof TamableAnimal tame && tame.getOwner() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    private static void changeKarma(ServerPlayer player, int requestedAmount, String reasonKey) {
        // The reason key also builds the id, so "karma.reason.raider" becomes "ssw:raider" while
        // the full key is used as the translatable message; every key must start with that prefix
        // or the id is cut wrongly.
        SswKarmaApi.addKarmaAndNotify(player, requestedAmount, "ssw:" + reasonKey.substring("karma.reason.".length()),
                Component.translatable(reasonKey));
    }
}
