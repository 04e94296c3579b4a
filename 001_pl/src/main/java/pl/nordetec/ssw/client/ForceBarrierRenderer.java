/*
 * Draws a translucent blue sphere around a player whose client-side Force pose is BARRIER. render
 * builds a latitude/longitude grid of quads centred one block above the pose origin, which the
 * code treats as the player's feet. It computes the camera vector relative to the interpolated
 * player position plus the same offset, so the sphere and camera share one frame. vertex sets each
 * corner's alpha, raising it near the silhouette seen from the camera and rippling it with a
 * time-based phase.
 */
package pl.nordetec.ssw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import pl.nordetec.ssw.force.ForcePose;

public final class ForceBarrierRenderer {
    /**
     * 14 × 28 gives 392 quads, each sent as four vertices.
     */
    private static final int LATITUDE_SEGMENTS = 14;
    private static final int LONGITUDE_SEGMENTS = 28;
    private static final float RED = 0.24F;
    private static final float GREEN = 0.58F;
    private static final float BLUE = 1.0F;

    private ForceBarrierRenderer() {
    }

    public static void render(
        Player player,
        PoseStack poses,
        MultiBufferSource buffers,
        float partialTick
    ) {
        if (ClientForcePoseState.pose(player.getId()) != ForcePose.BARRIER) {
            return;
        }

        float radius = 2.2F;
        float centreY = 1.0F;
        // Interpolating by partialTick between the last and current tick positions keeps the
        // camera vector matched to the drawn frame.
        double playerX = Mth.lerp(partialTick, player.xOld, player.getX());
        double playerY = Mth.lerp(partialTick, player.yOld, player.getY()) + centreY;
        double playerZ = Mth.lerp(partialTick, player.zOld, player.getZ());
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        float cameraX = (float) (camera.x - playerX);
        float cameraY = (float) (camera.y - playerY);
        float cameraZ = (float) (camera.z - playerZ);
        // The phase grows 0.065 radians per tick, about 1.3 per second at 20 ticks per second.
        float phase = (player.tickCount + partialTick) * 0.065F;

        poses.pushPose();
        poses.translate(0.0F, centreY, 0.0F);
        Matrix4f matrix = poses.last().pose();
        // Each vertex supplies only position and colour to this quad render type.
        VertexConsumer consumer = buffers.getBuffer(RenderType.debugStructureQuads());
        for (int latitude = 0; latitude < LATITUDE_SEGMENTS; latitude++) {
            // Latitude runs from −π/2 to π/2, pole to pole; band 0 spans −π/2 to −π/2 + π/14.
            float lat0 = -Mth.HALF_PI + Mth.PI * latitude / LATITUDE_SEGMENTS;
            float lat1 = -Mth.HALF_PI + Mth.PI * (latitude + 1) / LATITUDE_SEGMENTS;
            for (int longitude = 0; longitude < LONGITUDE_SEGMENTS; longitude++) {
                float lon0 = Mth.TWO_PI * longitude / LONGITUDE_SEGMENTS;
                float lon1 = Mth.TWO_PI * (longitude + 1) / LONGITUDE_SEGMENTS;
                // Corners go lat0/lon0, lat0/lon1, lat1/lon1, lat1/lon0, so the four vertices
                // circle each quad in order.
                vertex(
                    consumer,
                    matrix,
                    radius,
                    lat0,
                    lon0,
                    cameraX,
                    cameraY,
                    cameraZ,
                    phase
                );
                vertex(
                    consumer,
                    matrix,
                    radius,
                    lat0,
                    lon1,
                    cameraX,
                    cameraY,
                    cameraZ,
                    phase
                );
                vertex(
                    consumer,
                    matrix,
                    radius,
                    lat1,
                    lon1,
                    cameraX,
                    cameraY,
                    cameraZ,
                    phase
                );
                vertex(
                    consumer,
                    matrix,
                    radius,
                    lat1,
                    lon0,
                    cameraX,
                    cameraY,
                    cameraZ,
                    phase
                );
            }
        }
        poses.popPose();
    }

    private static void vertex(
        VertexConsumer consumer,
        Matrix4f matrix,
        float radius,
        float latitude,
        float longitude,
        float cameraX,
        float cameraY,
        float cameraZ,
        float phase
    ) {
        float cosLatitude = Mth.cos(latitude);
        // The unit-sphere direction, which also serves as the outward normal.
        float normalX = cosLatitude * Mth.cos(longitude);
        float normalY = Mth.sin(latitude);
        float normalZ = cosLatitude * Mth.sin(longitude);
        float x = normalX * radius;
        float y = normalY * radius;
        float z = normalZ * radius;
        float toCameraX = cameraX - x;
        float toCameraY = cameraY - y;
        float toCameraZ = cameraZ - z;
        // The 0.0001 floor avoids dividing by zero if the camera sits exactly on a vertex.
        float inverseLength = Mth.invSqrt(Math.max(
            0.0001F,
            toCameraX * toCameraX + toCameraY * toCameraY + toCameraZ * toCameraZ
        ));
        // The absolute cosine between the normal and the view direction is 1 facing the camera and
        // 0 at the edge; abs makes the far side behave like the near side.
        float facing = Math.abs(
            normalX * toCameraX * inverseLength
                + normalY * toCameraY * inverseLength
                + normalZ * toCameraZ * inverseLength
        );
        float rim = 1.0F - Mth.clamp(facing, 0.0F, 1.0F);
        // Squaring sharpens the rim: a facing value of 0.5 gives a rim of 0.25.
        rim *= rim;
        // A wave that moves across the sphere as the phase grows, with three crests around the
        // equator.
        float energy = 0.5F + 0.5F * Mth.sin(longitude * 3.0F + latitude * 5.0F - phase);
        // A whole-sphere pulse at 1.7 times the phase rate.
        float pulse = 0.5F + 0.5F * Mth.sin(phase * 1.7F);
        // At most 0.045 + 0.16 + 0.025 + 0.012 = 0.242, clamped to 0.24; the sum is never below
        // 0.045, so only the upper bound has any effect.
        float alpha = Mth.clamp(
            0.045F + rim * 0.16F + energy * 0.025F + pulse * 0.012F,
            0.04F,
            0.24F
        );
        consumer.addVertex(matrix, x, y, z)
            .setColor(RED, GREEN, BLUE, alpha);
    }
}
