/*
 * Gives living entities that hold an emitting lightsaber a moving light source on the client. tick
 * rebuilds the source list from the level's rendered entities and publishes it as an immutable
 * snapshot. It then marks sections dirty where sources appeared, vanished, moved or changed
 * brightness, so they re-mesh with the new light. The two applyDynamicLight overloads read that
 * snapshot to raise a block's or an entity's packed light when the dynamic value is larger.
 * PREVIOUS_SOURCES holds last tick's sources by entity id for this diff and is dropped when the
 * level changes.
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
     * Radius in blocks at or beyond which a source adds no light.
     */
    private static final double LIGHT_RANGE = 4.25D;
    /**
     * Squared movement threshold of about 0.35 blocks. Below it, a source with unchanged luminance
     * counts as not moved, which avoids a re-mesh every tick for small motions.
     */
    private static final double POSITION_UPDATE_DISTANCE_SQR = 0.12249999999999998D;
    private static final Map<Integer, LightSource> PREVIOUS_SOURCES = new HashMap<>();

    /**
     * Immutable snapshot read by the light sampling code. Position and
     * luminance are captured together in one record per source.
     */
    private static volatile List<LightSource> renderSources = List.of();

    private static ClientLevel trackedLevel;

    private ClientLightsaberDynamicLight() {
    }

    public static void tick(Minecraft client) {
        ClientLevel level = client.level;
        LevelRenderer levelRenderer = client.levelRenderer;
        if (level == null || levelRenderer == null) {
            clear();
            return;
        }
        // A new level makes old entity ids meaningless, so old sources are forgotten without
        // marking any sections in the new level.
        if (trackedLevel != level) {
            PREVIOUS_SOURCES.clear();
            renderSources = List.of();
            trackedLevel = level;
        }

        Map<Integer, LightSource> current = new HashMap<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living) || !living.isAlive()) continue;
            // Takes the brighter of the two hands; zero or less means the entity is not a source.
            int luminance = Math.max(
                    AnakinLightsaberItem.dynamicLightEmission(living.getMainHandItem()),
                    AnakinLightsaberItem.dynamicLightEmission(living.getOffhandItem()));
            if (luminance <= 0) {
                continue;
            }
            current.put(entity.getId(), new LightSource(
                    entity.getX(),
                    entity.getY() + entity.getBbHeight() * 0.62D,
                    entity.getZ(),
                    luminance));
        }

        // Published before the sections are marked dirty, so any rebuild those marks trigger reads
        // this tick's sources.
        renderSources = List.copyOf(current.values());

        // Sources whose entity is gone or no longer lit get their old area re-meshed, which
        // removes their light.
        for (Map.Entry<Integer, LightSource> previous : PREVIOUS_SOURCES.entrySet()) {
            if (!current.containsKey(previous.getKey())) {
                markAffectedSectionsDirty(levelRenderer, previous.getValue());
            }
        }
        for (Map.Entry<Integer, LightSource> currentSourceEntry : current.entrySet()) {
            LightSource currentSource = currentSourceEntry.getValue();
            LightSource previousSource = PREVIOUS_SOURCES.get(currentSourceEntry.getKey());
            // A new source marks its own area. A changed source marks its old area to clear the
            // light, and marks the new area too only when it crossed into another section, since
            // the old mark already covers the old section's neighbours.
            if (previousSource == null) {
                markAffectedSectionsDirty(levelRenderer, currentSource);
            } else if (previousSource.luminance != currentSource.luminance
                    || previousSource.distanceToSqr(currentSource) >= POSITION_UPDATE_DISTANCE_SQR) {
                markAffectedSectionsDirty(levelRenderer, previousSource);
                if (!previousSource.isInSameSection(currentSource)) {
                    markAffectedSectionsDirty(levelRenderer, currentSource);
                }
            }
        }

        PREVIOUS_SOURCES.clear();
        PREVIOUS_SOURCES.putAll(current);
    }

    public static int applyDynamicLight(BlockPos pos, int packedLight) {
        double light = dynamicLightAt(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
        if (light <= 0.0D) {
            return packedLight;
        }
        // For example, light 3.75 gives 60, and the result is capped at 240. It replaces the low
        // 20 bits only when it exceeds their current value, and the bits above them are kept.
        int dynamicBlock = Mth.clamp((int) (light * 16.0D), 0, 240);
        int vanillaBlock = packedLight & 0xfffff;
        if (dynamicBlock <= vanillaBlock) {
            return packedLight;
        }
        return (packedLight & ~0xfffff) | dynamicBlock;
    }

    public static int applyDynamicLight(Entity entity, int packedLight) {
        // Samples at the entity's mid height and compares against the same low 20 bits as the
        // block overload.
        double light = dynamicLightAt(entity.getX(), entity.getY() + entity.getBbHeight() * 0.5D, entity.getZ());
        if (light <= 0.0D) {
            return packedLight;
        }
        int dynamicBlock = Mth.clamp((int) (light * 16.0D), 0, 240);
        int vanillaBlock = packedLight & 0xfffff;
        return dynamicBlock > vanillaBlock
                ? (packedLight & ~0xfffff) | dynamicBlock
                : packedLight;
    }

    private static double dynamicLightAt(double x, double y, double z) {
        double best = 0.0D;
        // Reads the volatile snapshot once, so the whole loop uses one consistent list.
        List<LightSource> sources = renderSources;
        for (LightSource source : sources) {
            double dx = x - source.x;
            double dy = y - source.y;
            double dz = z - source.z;
            double distanceSqr = dx * dx + dy * dy + dz * dz;
            // Sources at or beyond LIGHT_RANGE contribute nothing, so the square root is only
            // taken for nearby ones.
            if (distanceSqr >= LIGHT_RANGE * LIGHT_RANGE) continue;
            // Quadratic falloff: with luminance 15, a point at half range gets 0.5 squared times
            // 15, which is 3.75. The brightest single source wins; contributions are not added up.
            double falloff = 1.0D - Math.sqrt(distanceSqr) / LIGHT_RANGE;
            double contribution = falloff * falloff * source.luminance;
            best = Math.max(best, contribution);
        }
        return best;
    }

    private static void markAffectedSectionsDirty(LevelRenderer levelRenderer, LightSource source) {
        int sectionX = SectionPos.blockToSectionCoord(Mth.floor(source.x));
        int sectionY = SectionPos.blockToSectionCoord(Mth.floor(source.y));
        int sectionZ = SectionPos.blockToSectionCoord(Mth.floor(source.z));
        // Marks the source's section and its neighbours; with a 4.25-block range, the light cannot
        // reach past an adjacent section.
        levelRenderer.setSectionDirtyWithNeighbors(sectionX, sectionY, sectionZ);
    }

    /**
     * Also forgets the tracked level, so the next tick with a level starts fresh.
     */
    private static void clear() {
        PREVIOUS_SOURCES.clear();
        renderSources = List.of();
        trackedLevel = null;
    }

    private record LightSource(double x, double y, double z, int luminance) {
        private double distanceToSqr(LightSource other) {
            double dx = this.x - other.x;
            double dy = this.y - other.y;
            double dz = this.z - other.z;
            return dx * dx + dy * dy + dz * dz;
        }

        /**
         * Compares section coordinates on each axis; used to skip a second dirty mark when a moved
         * source stays in its section.
         */
        private boolean isInSameSection(LightSource other) {
            return SectionPos.blockToSectionCoord(Mth.floor(this.x)) == SectionPos.blockToSectionCoord(Mth.floor(other.x))
                    && SectionPos.blockToSectionCoord(Mth.floor(this.y)) == SectionPos.blockToSectionCoord(Mth.floor(other.y))
                    && SectionPos.blockToSectionCoord(Mth.floor(this.z)) == SectionPos.blockToSectionCoord(Mth.floor(other.z));
        }
    }
}
