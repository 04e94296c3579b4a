/*
 * Draws the animated force-lightning arcs attached to a player, reading the arc list that
 * ClientForceLightningState keeps for the player's id. render interpolates the player, source and
 * target positions for the partial tick and turns every arc end into an offset from the player's
 * interpolated position, so the pose matrix is applied to player-relative points. renderArc turns
 * each pair of ends into a jittered polyline driven by a seeded hash, and drawRibbon turns each
 * polyline into camera-facing quads in the lightning render type. The shape changes over time
 * because the hash is sampled at two neighbouring frames and blended by the player's age.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ForceLightningRenderer {
    private ForceLightningRenderer() {
    }

    public static void render(Player player, PoseStack poseStack, MultiBufferSource buffers, float partialTick, boolean firstPerson) {
        Level level = player.level();
        if (level == null) {
            return;
        }
        // When this player has no arcs, the method returns before any buffer is requested.
        List<ClientForceLightningState.Arc> arcs = ClientForceLightningState.arcs(player.getId());
        if (arcs.isEmpty()) {
            return;
        }

        // Interpolating between the previous and current tick positions keeps the arcs in step
        // with the player, who is drawn smoothly between ticks.
        double playerX = Mth.lerp(partialTick, player.xOld, player.getX());
        double playerY = Mth.lerp(partialTick, player.yOld, player.getY());
        double playerZ = Mth.lerp(partialTick, player.zOld, player.getZ());
        Vec3 playerPosition = new Vec3(playerX, playerY, playerZ);
        // The camera position is in world space, so drawRibbon adds playerPosition back onto each
        // player-relative point before comparing the two.
        Vec3 cameraPosition = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
        Matrix4f matrix = poseStack.last().pose();

        for (ClientForceLightningState.Arc arc : arcs) {
            Entity target = level.getEntity(arc.targetId());
            Entity source = level.getEntity(arc.sourceId());
            // An arc whose source or target entity is not loaded on this client is skipped for
            // this frame but stays in the state list.
            if (target == null || source == null) {
                continue;
            }

            // handPosition already returns a player-relative offset, while an entity source is
            // made relative by subtracting the player position.
            Vec3 arcSource = arc.fromHand()
                ? handPosition(player, partialTick, firstPerson)
                : entityCenter(source, partialTick).subtract(playerPosition);
            Vec3 arcTarget = entityCenter(target, partialTick).subtract(playerPosition);
            // Ticks plus the partial tick give an age that advances continuously rather than in
            // whole-tick steps.
            renderArc(consumer, matrix, arcSource, arcTarget, playerPosition, cameraPosition, arc.seed(), player.tickCount + partialTick, true);
        }
    }

    /**
     * Returns the casting hand as an offset from the player's feet. In first person it sits 0.44
     * forward along the look direction, 0.29 toward the main-arm side and 0.26 below eye height.
     */
    private static Vec3 handPosition(Player player, float partialTick, boolean firstPerson) {
        if (firstPerson) {
            Vec3 view = player.getViewVector(partialTick).normalize();
            // This is the horizontal perpendicular of the view. When looking straight up or down
            // it shrinks to near zero length, so the x axis is used instead of normalizing a zero
            // vector.
            Vec3 side = new Vec3(-view.z, 0.0D, view.x);
            if (side.lengthSqr() < 0.001D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                side = side.normalize();
            }
            // +1 for a right main arm and -1 for a left one, which mirrors the sideways offset.
            double handSide = player.getMainArm() == HumanoidArm.RIGHT ? 1.0D : -1.0D;
            return new Vec3(0.0D, player.getEyeHeight() - 0.26D, 0.0D)
                .add(view.scale(0.44D))
                .add(side.scale(handSide * 0.29D));
        }

        // Third person follows the interpolated body yaw, not the head, with the hand a fixed 1.28
        // above the feet, 0.34 forward and 0.38 to the side.
        float yaw = Mth.lerp(partialTick, player.yBodyRotO, player.yBodyRot) * Mth.DEG_TO_RAD;
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0D, Mth.cos(yaw));
        Vec3 side = new Vec3(-Mth.cos(yaw), 0.0D, -Mth.sin(yaw));
        double handSide = player.getMainArm() == HumanoidArm.RIGHT ? 1.0D : -1.0D;
        return new Vec3(0.0D, 1.28D, 0.0D)
            .add(forward.scale(0.34D))
            .add(side.scale(handSide * 0.38D));
    }

    /**
     * Arcs aim at 52% of the bounding-box height above the interpolated feet position.
     */
    private static Vec3 entityCenter(Entity entity, float partialTick) {
        return new Vec3(
            Mth.lerp(partialTick, entity.xOld, entity.getX()),
            Mth.lerp(partialTick, entity.yOld, entity.getY()) + entity.getBbHeight() * 0.52D,
            Mth.lerp(partialTick, entity.zOld, entity.getZ())
        );
    }

    private static void renderArc(
        VertexConsumer consumer,
        Matrix4f matrix,
        Vec3 start,
        Vec3 end,
        Vec3 playerPosition,
        Vec3 cameraPosition,
        int seed,
        float age,
        boolean branches
    ) {
        Vec3 delta = end.subtract(start);
        double distance = delta.length();
        // Ends closer than 0.05 blocks draw nothing, which also avoids dividing by a near-zero
        // length on the next line.
        if (distance < 0.05D) {
            return;
        }

        Vec3 direction = delta.scale(1.0D / distance);
        // right and up form a frame perpendicular to the arc. For a vertical arc the cross with
        // world up is near zero, so the x axis is used instead.
        Vec3 right = direction.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 0.001D) {
            right = direction.cross(new Vec3(1.0D, 0.0D, 0.0D));
        }
        right = right.normalize();
        Vec3 up = direction.cross(right).normalize();
        // Example: a distance of 5 gives ceil(16.0) = 16 segments, 2 gives 7 raised to 12, and 20
        // gives 64 capped at 34.
        int segments = Mth.clamp((int) Math.ceil(distance * 3.2D), 12, 34);
        // Example: an age of 10.0 gives scaledAge 5.5, so frame 5 and blend smoothstep(0.5) = 0.5,
        // halfway between the offsets of frames 5 and 6. A new frame starts about every 1.8 ticks.
        float scaledAge = age * 0.55F;
        int frame = Mth.floor(scaledAge);
        float blend = (float) Mth.smoothstep(scaledAge - frame);
        // Sideways jitter grows with length. 5 blocks gives 0.11 + 0.09 = 0.2, and from 15 blocks
        // on the value stays at the 0.38 cap.
        double amplitude = Math.min(0.38D, 0.11D + distance * 0.018D);
        List<Vec3> points = new ArrayList<>(segments + 1);

        for (int i = 0; i <= segments; i++) {
            double progress = i / (double) segments;
            // Zero at both ends so the arc stays attached to its source and target
            double pinnedEnvelope = Math.sin(Math.PI * progress);
            double rightOffset = Mth.lerp(blend, noise(seed, frame, i, 0), noise(seed, frame + 1, i, 0));
            double upOffset = Mth.lerp(blend, noise(seed, frame, i, 1), noise(seed, frame + 1, i, 1));
            Vec3 point = start.add(delta.scale(progress))
                .add(right.scale(rightOffset * amplitude * pinnedEnvelope))
                .add(up.scale(upOffset * amplitude * pinnedEnvelope));
            points.add(point);
        }

        // A wide, translucent glow is drawn first, then a narrow, bright core along the same
        // points.
        drawRibbon(consumer, matrix, points, playerPosition, cameraPosition, 0.075F, 0.16F, 0.38F, 1.0F, 0.34F);
        drawRibbon(consumer, matrix, points, playerPosition, cameraPosition, 0.024F, 0.72F, 0.90F, 1.0F, 0.96F);

        if (!branches || segments < 12) {
            return;
        }

        for (int branch = 0; branch < 3; branch++) {
            // The index falls in 2 to segments-3, which keeps branches off the first and last two
            // points. The modulus is at least 8 because segments is at least 12. Because frame is
            // part of the sum, branches jump to new points as the animation advances.
            int pointIndex = 2 + Math.floorMod(seed + frame * 7 + branch * 11, segments - 4);
            Vec3 branchStart = points.get(pointIndex);
            // Bit number branch of the seed picks the side each branch leans toward.
            double branchSide = (seed >>> branch & 1) == 0 ? -1.0D : 1.0D;
            Vec3 branchEnd = branchStart
                .add(right.scale(branchSide * (0.28D + branch * 0.08D)))
                .add(up.scale(noise(seed + 41, frame, branch, 2) * 0.24D))
                .add(direction.scale(0.12D));
            List<Vec3> branchPoints = List.of(
                branchStart,
                branchStart.lerp(branchEnd, 0.45D).add(up.scale(0.06D * branchSide)),
                branchEnd
            );
            drawRibbon(consumer, matrix, branchPoints, playerPosition, cameraPosition, 0.032F, 0.22F, 0.52F, 1.0F, 0.42F);
            drawRibbon(consumer, matrix, branchPoints, playerPosition, cameraPosition, 0.011F, 0.72F, 0.91F, 1.0F, 0.82F);
        }
    }

    private static void drawRibbon(
        VertexConsumer consumer,
        Matrix4f matrix,
        List<Vec3> points,
        Vec3 playerPosition,
        Vec3 cameraPosition,
        float width,
        float red,
        float green,
        float blue,
        float alpha
    ) {
        // Each neighbouring pair of points gives its own four-vertex quad. Two points give one
        // quad, and fewer give none.
        for (int i = 0; i < points.size() - 1; i++) {
            Vec3 start = points.get(i);
            Vec3 end = points.get(i + 1);
            Vec3 direction = end.subtract(start);
            Vec3 worldMiddle = playerPosition.add(start.add(end).scale(0.5D));
            Vec3 viewVector = cameraPosition.subtract(worldMiddle);
            // Widen the quad perpendicular to both the segment and the view so it faces the camera
            Vec3 side = direction.cross(viewVector);
            // The cross product vanishes when the segment has zero length or points straight at
            // the camera, so a vertical side of the same width is used instead.
            if (side.lengthSqr() < 0.00001D) {
                side = new Vec3(0.0D, width, 0.0D);
            } else {
                side = side.normalize().scale(width);
            }

            vertex(consumer, matrix, start.add(side), red, green, blue, alpha);
            vertex(consumer, matrix, start.subtract(side), red, green, blue, alpha);
            vertex(consumer, matrix, end.subtract(side), red, green, blue, alpha);
            vertex(consumer, matrix, end.add(side), red, green, blue, alpha);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 position, float red, float green, float blue, float alpha) {
        consumer.addVertex(matrix, (float) position.x, (float) position.y, (float) position.z).setColor(red, green, blue, alpha);
    }

    /**
     * Mixes the four inputs with multiply and xor-shift steps, so the same inputs always give the
     * same offset. Twenty bits (0 to 1048575) divided by 524287.5, minus 1, give a value from -1.0
     * to 1.0.
     */
    private static double noise(int seed, int frame, int point, int axis) {
        long value = seed * 0x9E3779B97F4A7C15L
            + frame * 0xC2B2AE3D27D4EB4FL
            + point * 0x165667B19E3779F9L
            + axis * 0x85EBCA77C2B2AE63L;
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return ((value >>> 11) & 0xFFFFFL) / 524287.5D - 1.0D;
    }
}
