/*
 * Keeps client-side lightning arcs, grouped by the id of their owner entity. update adds or
 * refreshes an arc, arcs returns a snapshot for drawing, and tick, run once per client tick,
 * counts every arc down and drops expired arcs and owners left with none.
 */
package pl.nordetec.ssw.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class ClientForceLightningState {
    /**
     * Each owner's list holds at most one arc per source/target pair, because update removes the
     * old one first.
     */
    private static final Map<Integer, List<Arc>> ARCS = new HashMap<>();

    private ClientForceLightningState() {
    }

    public static void update(
        int ownerId,
        int sourceId,
        int targetId,
        int durationTicks,
        int seed,
        boolean fromHand
    ) {
        List<Arc> arcs = ARCS.computeIfAbsent(ownerId, ignored -> new ArrayList<>());
        arcs.removeIf(arc -> arc.sourceId == sourceId && arc.targetId == targetId);
        // A zero or negative duration becomes 1, so the arc still exists until the next tick
        // removes it.
        arcs.add(new Arc(sourceId, targetId, Math.max(1, durationTicks), seed, fromHand));
    }

    public static List<Arc> arcs(int ownerId) {
        List<Arc> arcs = ARCS.get(ownerId);
        // Callers get an immutable copy, so tick can change the stored list while they iterate; an
        // unknown owner yields an empty list.
        return arcs == null ? List.of() : List.copyOf(arcs);
    }

    public static void tick() {
        // With no level loaded, every arc is discarded.
        if (Minecraft.getInstance().level == null) {
            ARCS.clear();
            return;
        }
        Iterator<Map.Entry<Integer, List<Arc>>> owners = ARCS.entrySet().iterator();
        while (owners.hasNext()) {
            List<Arc> arcs = owners.next().getValue();
            // Walking backwards keeps index removal from shifting entries not yet visited. An arc
            // with 3 ticks becomes 2, then 1, and is removed on the tick after that.
            for (int index = arcs.size() - 1; index >= 0; index--) {
                Arc arc = arcs.get(index);
                if (arc.remainingTicks <= 1) {
                    arcs.remove(index);
                } else {
                    // Arc is an immutable record, so a decremented copy replaces it.
                    arcs.set(index, new Arc(
                        arc.sourceId,
                        arc.targetId,
                        arc.remainingTicks - 1,
                        arc.seed,
                        arc.fromHand
                    ));
                }
            }
            if (arcs.isEmpty()) {
                owners.remove();
            }
        }
    }

    public record Arc(int sourceId, int targetId, int remainingTicks, int seed, boolean fromHand) {
    }
}
