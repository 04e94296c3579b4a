// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): the raids running in a level.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Raids {
    private final ServerLevel level;
    private final List<Raid> raids = new ArrayList<>();
    private int nextId = 1;

    public Raids(ServerLevel level) {
        this.level = level;
    }

    public void tick() {
        for (Raid raid : List.copyOf(raids)) {
            raid.tick();
            if (raid.isStopped()) {
                raids.remove(raid);
            }
        }
    }

    /** The raid at the player's village, started if none runs there; null outside a village. */
    public Raid createOrExtendRaid(ServerPlayer player, BlockPos pos) {
        if (!level.isVillage(pos)) {
            return null;
        }
        Raid raid = getNearbyRaid(pos, 9216);
        if (raid == null) {
            raid = new Raid(nextId++, level, pos);
            raids.add(raid);
        }
        return raid;
    }

    public Raid getNearbyRaid(BlockPos pos, int maxDistanceSqr) {
        Raid nearest = null;
        double best = maxDistanceSqr;
        for (Raid raid : raids) {
            double distance = raid.getCenter().distSqr(pos);
            if (!raid.isStopped() && distance < best) {
                nearest = raid;
                best = distance;
            }
        }
        return nearest;
    }
}
