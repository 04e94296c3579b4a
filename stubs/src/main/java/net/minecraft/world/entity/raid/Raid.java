// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a raid on a village: its raiders, its heroes, and how it ends.
package net.minecraft.world.entity.raid;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class Raid {
    /** Ticks a raid may last before it is lost (Minecraft's 40 minutes). */
    private static final int MAX_TICKS = 48000;
    /** Ticks a won or lost raid stays around before it stops. */
    private static final int POST_RAID_TICKS = 600;

    private final Set<UUID> heroesOfTheVillage = new HashSet<>();
    private final Set<Raider> raiders = new LinkedHashSet<>();
    private final BlockPos center;
    private boolean active = true;
    private int ticksActive;
    private int postRaidTicks;
    private int raidersJoined;
    private RaidStatus status = RaidStatus.ONGOING;

    public Raid(int id, ServerLevel level, BlockPos center) {
        this.center = center;
    }

    public BlockPos getCenter() {
        return center;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVictory() {
        return status == RaidStatus.VICTORY;
    }

    public boolean isLoss() {
        return status == RaidStatus.LOSS;
    }

    public boolean isOver() {
        return isVictory() || isLoss();
    }

    public boolean isStopped() {
        return status == RaidStatus.STOPPED;
    }

    public void stop() {
        active = false;
        raiders.clear();
        status = RaidStatus.STOPPED;
    }

    public void addHeroOfTheVillage(Entity entity) {
        heroesOfTheVillage.add(entity.getUUID());
    }

    /** Puts the raider into this raid (the host spawns raiders; waves are not generated here). */
    public void joinRaid(int wave, Raider raider, BlockPos position, boolean isRecruit) {
        if (raiders.add(raider)) {
            raidersJoined++;
            raider.setCurrentRaid(this);
        }
    }

    public void removeFromRaid(Raider raider, boolean wanderedOutOfRaid) {
        if (raiders.remove(raider)) {
            raider.setCurrentRaid(null);
        }
    }

    /** Won once every raider that joined is gone; lost after 48000 ticks; stops 600 ticks after either. */
    public void tick() {
        if (isStopped()) {
            return;
        }
        raiders.removeIf(raider -> raider.isRemoved() || !raider.isAlive());
        if (status == RaidStatus.ONGOING) {
            ticksActive++;
            if (raidersJoined > 0 && raiders.isEmpty()) {
                status = RaidStatus.VICTORY;
            } else if (ticksActive >= MAX_TICKS) {
                status = RaidStatus.LOSS;
            }
        } else if (++postRaidTicks >= POST_RAID_TICKS) {
            stop();
        }
    }

    enum RaidStatus {
        ONGOING,
        VICTORY,
        LOSS,
        STOPPED
    }
}
