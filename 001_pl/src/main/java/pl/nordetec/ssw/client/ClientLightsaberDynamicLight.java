/*
 * Lights the world around living entities that hold an emitting lightsaber. tick, run each client
 * tick, records one light source per such entity near chest height and publishes an immutable
 * snapshot. It then marks render sections dirty wherever a source appeared, vanished, moved or
 * changed brightness. The applyDynamicLight overloads raise the block-light part of a packed light
 * value when the brightest nearby source beats it. Range and falloff come from SswClientConfig,
 * and a change in its revision dirties every source from the last tick.
 */
package pl.nordetec.ssw.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import pl.nordetec.ssw.item.AnakinLightsaberItem;

public final class ClientLightsaberDynamicLight {
    /**
     * Equals 0.35 blocks squared: an unchanged source that moves less than this triggers no
     * section rebuild.
     */
    private static final double POSITION_UPDATE_DISTANCE_SQUARED = 0.35D * 0.35D;
    /**
     * Last tick's sources, keyed by entity id, compared with the new ones to find changed
     * sections.
     */
    private static final Map<Integer, LightSource> PREVIOUS_SOURCES = new HashMap<>();
    /**
     * Volatile and replaced as a whole immutable list, so readers on other threads always see one
     * complete snapshot.
     */
    private static volatile List<LightSource> renderSources = List.of();
    private static ClientLevel trackedLevel;
    private static int configRevision = -1;

    private ClientLightsaberDynamicLight() {
    }

    public static void tick(Minecraft minecraft) {
        ClientLevel level = minecraft.level;
        LevelRenderer renderer = minecraft.levelRenderer;
        if (level == null || renderer == null) {
            clear();
            return;
        }

        // On a level change, old sources are forgotten without dirtying any sections.
        if (trackedLevel != level) {
            PREVIOUS_SOURCES.clear();
            renderSources = List.of();
            trackedLevel = level;
        }
        // Range or falloff may have changed, so every section lit last tick is rebuilt.
        if (configRevision != SswClientConfig.revision()) {
            for (LightSource source : PREVIOUS_SOURCES.values()) {
                markAffectedSectionsDirty(renderer, source);
            }
            configRevision = SswClientConfig.revision();
        }

        Map<Integer, LightSource> current = new HashMap<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living) || !living.isAlive()) {
                continue;
            }

            // The brighter hand wins; zero or less means the entity gives no light.
            int luminance = Math.max(
                AnakinLightsaberItem.dynamicLightEmission(living.getMainHandItem()),
                AnakinLightsaberItem.dynamicLightEmission(living.getOffhandItem())
            );
            if (luminance <= 0) {
                continue;
            }

            current.put(
                entity.getId(),
                new LightSource(
                    entity.getX(),
                    entity.getY() + entity.getBbHeight() * 0.62D,
                    entity.getZ(),
                    luminance
                )
            );
        }
        // Published before the dirty marks below, so any rebuild they cause sees this tick's
        // sources.
        renderSources = List.copyOf(current.values());

        // Entities that stopped emitting or left would leave stale light, so their old sections
        // are rebuilt.
        for (Map.Entry<Integer, LightSource> previousEntry : PREVIOUS_SOURCES.entrySet()) {
            if (!current.containsKey(previousEntry.getKey())) {
                markAffectedSectionsDirty(renderer, previousEntry.getValue());
            }
        }

        for (Map.Entry<Integer, LightSource> currentEntry : current.entrySet()) {
            LightSource next = currentEntry.getValue();
            LightSource previous = PREVIOUS_SOURCES.get(currentEntry.getKey());
            // A new source dirties its own section. A changed source dirties its old section, and
            // the new one only if it crossed a section boundary, so one section is not marked
            // twice.
            if (previous == null) {
                markAffectedSectionsDirty(renderer, next);
            } else if (
                previous.luminance != next.luminance
                    || previous.distanceToSqr(next) >= POSITION_UPDATE_DISTANCE_SQUARED
            ) {
                markAffectedSectionsDirty(renderer, previous);
                if (!previous.isInSameSection(next)) {
                    markAffectedSectionsDirty(renderer, next);
                }
            }
        }

        PREVIOUS_SOURCES.clear();
        PREVIOUS_SOURCES.putAll(current);
    }

    public static int applyDynamicLight(BlockPos position, int packedLight) {
        double dynamicLight = dynamicLightAt(
            position.getX() + 0.5D,
            position.getY() + 0.5D,
            position.getZ() + 0.5D
        );
        if (dynamicLight <= 0.0D) {
            return packedLight;
        }

        // The mask keeps the low 20 bits, where block light is stored as level × 16, so luminance
        // 15 maps to 240 and 7.5 maps to 120.
        int dynamicBlockCoordinate = Mth.clamp((int) (dynamicLight * 16.0D), 0, 240);
        int vanillaBlockCoordinate = packedLight & 0x000F_FFFF;
        // This only ever brightens: if vanilla block light is already as high, the input comes
        // back unchanged.
        if (dynamicBlockCoordinate <= vanillaBlockCoordinate) {
            return packedLight;
        }
        // Sky-light bits are kept and only the block-light field is replaced.
        return (packedLight & ~0x000F_FFFF) | dynamicBlockCoordinate;
    }

    public static int applyDynamicLight(Entity entity, int packedLight) {
        // Entities are sampled at half their height rather than at a block centre.
        double dynamicLight = dynamicLightAt(
            entity.getX(),
            entity.getY() + entity.getBbHeight() * 0.5D,
            entity.getZ()
        );
        if (dynamicLight <= 0.0D) {
            return packedLight;
        }

        int dynamicBlockCoordinate = Mth.clamp((int) (dynamicLight * 16.0D), 0, 240);
        int vanillaBlockCoordinate = packedLight & 0x000F_FFFF;
        return dynamicBlockCoordinate > vanillaBlockCoordinate
            ? (packedLight & ~0x000F_FFFF) | dynamicBlockCoordinate
            : packedLight;
    }

    /**
     * Takes the maximum over sources, not their sum. With range 10 and falloff 2, a luminance-15
     * source 5 blocks away gives (1 − 0.5)² × 15 = 3.75.
     */
    private static double dynamicLightAt(double x, double y, double z) {
        double brightest = 0.0D;
        double lightRange = SswClientConfig.environmentLightRange();
        double falloff = SswClientConfig.environmentLightFalloff();
        // The volatile field is read once, so the whole loop uses one consistent list.
        List<LightSource> snapshot = renderSources;
        for (LightSource source : snapshot) {
            double dx = x - source.x;
            double dy = y - source.y;
            double dz = z - source.z;
            double distanceSquared = dx * dx + dy * dy + dz * dz;
            // Points at or beyond the range get no light, which also keeps linearFalloff above
            // zero.
            if (distanceSquared >= lightRange * lightRange) {
                continue;
            }
            double linearFalloff = 1.0D - Math.sqrt(distanceSquared) / lightRange;
            double multiplier = Math.pow(linearFalloff, falloff);
            brightest = Math.max(brightest, multiplier * source.luminance);
        }
        return brightest;
    }

    /**
     * Floored block coordinates become section coordinates, and that section is dirtied together
     * with its neighbours.
     */
    private static void markAffectedSectionsDirty(LevelRenderer renderer, LightSource source) {
        renderer.setSectionDirtyWithNeighbors(
            SectionPos.blockToSectionCoord(Mth.floor(source.x)),
            SectionPos.blockToSectionCoord(Mth.floor(source.y)),
            SectionPos.blockToSectionCoord(Mth.floor(source.z))
        );
    }

    /**
     * Runs when there is no level or renderer, and resets all state so the next level starts
     * fresh.
     */
    private static void clear() {
        PREVIOUS_SOURCES.clear();
        renderSources = List.of();
        trackedLevel = null;
        configRevision = -1;
    }

    private record LightSource(double x, double y, double z, int luminance) {
        private double distanceToSqr(LightSource other) {
            double dx = x - other.x;
            double dy = y - other.y;
            double dz = z - other.z;
            return dx * dx + dy * dy + dz * dz;
        }

        private boolean isInSameSection(LightSource other) {
            return SectionPos.blockToSectionCoord(Mth.floor(x))
                    == SectionPos.blockToSectionCoord(Mth.floor(other.x))
                && SectionPos.blockToSectionCoord(Mth.floor(y))
                    == SectionPos.blockToSectionCoord(Mth.floor(other.y))
                && SectionPos.blockToSectionCoord(Mth.floor(z))
                    == SectionPos.blockToSectionCoord(Mth.floor(other.z));
        }
    }
}
