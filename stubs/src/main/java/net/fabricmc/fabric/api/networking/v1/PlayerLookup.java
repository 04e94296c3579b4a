// Stand-in for Fabric API (plain host for the ssw mod, written from its calls): the server players tracking an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
    // The plain tracking range: the default view distance of 10 chunks, in blocks, on each horizontal axis.
    private static final double TRACKING_RANGE = 10 * 16;

    private PlayerLookup() {
    }

    public static Collection<ServerPlayer> tracking(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            throw new IllegalArgumentException("Only supported on server levels");
        }
        List<ServerPlayer> tracking = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player != entity
                    && Math.abs(player.getX() - entity.getX()) <= TRACKING_RANGE
                    && Math.abs(player.getZ() - entity.getZ()) <= TRACKING_RANGE) {
                tracking.add(player);
            }
        }
        return tracking;
    }
}
