/*
 * Boots one Fabric game through Host for the whole class and checks what the mod changes on the
 * client by rendering frames and reading the player model, the buffered vertices and the client
 * player's state. Host, client, level and player are shared by every test. reset therefore puts
 * the player back at the same spot with an empty inventory, discards every other entity and runs
 * 20 ticks, so nothing from the previous test is still showing. The helpers build ssw items from
 * the registry, spawn mobs on the z axis in front of the player, render one frame from a chosen
 * camera and press keys around an action. The tests then compare arm rotations, vertex counts and
 * packed light values with fixed expected numbers.
 */
package pl.nordetec.ssw.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.force.ForceAbility;
import pl.nordetec.ssw.force.ForceAction;
import pl.nordetec.ssw.force.ForceLightningNetworkBridge;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.force.ForcePoseNetworkBridge;
import pl.nordetec.ssw.force.ForceProfile;
import pl.nordetec.ssw.force.ForceSavedData;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;

/** The client mixins and render hooks on Fabric (M4-M6, U8, U11-U13), read from what the client draws. */
class ClientHooksTest {
    /**
     * Static, so JUnit makes one directory for the class before boot runs, and boot passes it to
     * Host.start.
     */
    @TempDir
    static Path dir;
    /**
     * Shared by all tests; state left by one test carries into the next unless reset clears it.
     */
    static Host host;
    static Minecraft client;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.FABRIC, dir);
        client = host.client;
    }

    @BeforeEach
    void reset() {
        host.player.getInventory().clearContent();
        // Yaw 0 faces +z, so an entity spawned with a positive dz stands in front of the player
        // and one with a negative dz stands behind.
        host.player.moveTo(0.5D, -64.0D, 0.5D, 0.0F, 0.0F);
        // Players are kept because host.player is the one every test drives.
        for (Entity entity : host.player.serverLevel().getAllEntities()) {
            if (!(entity instanceof ServerPlayer)) {
                entity.discard();
            }
        }
        // Twenty ticks outlast the 14-tick push pose and the 16-tick arc that the tests start.
        host.tick(20); // the last test's poses, arcs and swings run out
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path));
    }

    private static ItemStack saber(boolean lit) {
        ItemStack saber = new ItemStack(item("lightsaber"));
        // Zero for each of the four numeric settings; u13 expects this to give the parts
        // ring_pommel, ridged_grip, control_box_switch and blade_emitter.
        LightsaberData.configure(saber, 0, 0, 0, 0, lit);
        return saber;
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double dz) {
        T entity = type.create(host.player.level());
        // Yaw 180 turns the mob to face back along -z, toward the player.
        entity.moveTo(0.5D, -64.0D, 0.5D + dz, 180.0F, 0.0F);
        host.player.serverLevel().addFreshEntity(entity);
        // One tick after adding, so the new entity has been ticked before the test acts on it.
        host.tick();
        return entity;
    }

    /** One frame from the given view; its vertices per render type are in the returned buffers. */
    private static MultiBufferSource.BufferSource frame(CameraType view) {
        client.options.setCameraType(view);
        client.renderFrame();
        // Restored right after rendering so later frames and key handling start from first person,
        // whatever view was asked for.
        client.options.setCameraType(CameraType.FIRST_PERSON);
        return client.renderBuffers().bufferSource();
    }

    /** A mouse click: the button goes down, the game acts on it, the button comes up. */
    private static void click(KeyMapping button, Runnable action) {
        // The action runs while the key is held, as it would during a real click.
        host.press(button);
        action.run();
        host.release(button);
    }

    private static PlayerModel<AbstractClientPlayer> model() {
        // The renderer keeps a single model, so the arm rotations read here are those left by the
        // last frame; each test calls frame before reading them.
        return ((PlayerRenderer) client.getEntityRenderDispatcher().getRenderer(client.player)).getModel();
    }

    /** Vertices of an item's model as the item renderer puts them in a buffer (four per quad). */
    private static int vertices(String path) {
        BakedModel model = client.getItemRenderer().getModel(new ItemStack(item(path)), null, null, 0);
        // Quads with no side are added to the quads for each of the six faces. For example, 10
        // unsided quads and 2 per face give 4 * (10 + 12) = 88 vertices.
        int quads = model.getQuads(null, null, RandomSource.create()).size();
        for (Direction side : Direction.values()) {
            quads += model.getQuads(null, side, RandomSource.create()).size();
        }
        return 4 * quads;
    }

    @Test
    void m4PushRaisesTheCastingArmUntilThePoseExpires() {
        // Push (slot 1) at a zombie ahead: the server sends the ONE_HAND pose for 14 ticks.
        spawn(EntityType.ZOMBIE, 3.0D);
        ClientForceNetworkBridge.send(ForceAction.ACTIVATE_SLOT_1);
        host.tick();
        frame(CameraType.THIRD_PERSON_BACK);
        // These are the fixed rotations the pose sets on the casting (right) arm; the left arm
        // keeps its vanilla rotation.
        assertEquals(-1.45F, model().rightArm.xRot);
        assertEquals(-0.12F, model().rightArm.yRot);
        assertNotEquals(-1.45F, model().leftArm.xRot);
        // After the 14 ticks of the pose the arm goes back to vanilla.
        host.tick(14);
        frame(CameraType.THIRD_PERSON_BACK);
        assertNotEquals(-1.45F, model().rightArm.xRot, "vanilla arms again");
    }

    @Test
    void m5RightClickWithASaberHidesTheSwingFor8Ticks() {
        host.hold(saber(false));
        Entity villager = spawn(EntityType.VILLAGER, 1.5D);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, -1.5D);
        // Right-clicking a villager swings the arm.
        click(client.options.keyUse, () -> host.interact(villager, InteractionHand.MAIN_HAND));
        assertTrue(client.player.swinging, "the click swings the arm");
        host.tick();
        assertFalse(client.player.swinging, "hidden at once");
        // The use click was followed by 1 tick, and this adds 6, making 7. The next attack and its
        // tick fall on the 8th tick, still hidden. The attack after that falls on the 9th, when
        // the swing shows again.
        host.tick(6);
        click(client.options.keyAttack, () -> host.attack(zombie));
        host.tick();
        assertFalse(client.player.swinging, "still hidden on the 8th tick");
        click(client.options.keyAttack, () -> host.attack(zombie));
        host.tick();
        assertTrue(client.player.swinging, "shown again after 8 ticks; a left click hides nothing");
    }

    @Test
    void m6SneakScrollTurnsTheAbilitiesAndNotTheHotbar() {
        ForceProfile profile = ForceSavedData.get(host.server).profile(host.player);
        host.press(client.options.keyShift);
        // Shift is held during this scroll, so the wheel turns the ability slots and the hotbar
        // stays at 0.
        host.scroll(1.0D);
        host.tick();
        assertEquals(ForceAbility.LIGHTNING, profile.abilityAtSlot(0), "wheel up: the previous ability");
        assertEquals(0, client.player.getInventory().selected, "the hotbar stays");
        host.scroll(-1.0D);
        host.tick();
        assertEquals(ForceAbility.PUSH, profile.abilityAtSlot(0), "wheel down: the next one");
        host.release(client.options.keyShift);
        host.scroll(-1.0D);
        host.tick();
        // With shift up, a wheel-down step moves the selection from slot 0 to slot 1, and the
        // abilities stay as they are.
        assertEquals(1, client.player.getInventory().selected, "without sneaking the hotbar moves");
        assertEquals(ForceAbility.PUSH, profile.abilityAtSlot(0));
    }

    @Test
    void u8ALitSaberLightsBlocksAndTheEntityNextToIt() {
        BlockPos beside = host.player.blockPosition().offset(1, 0, 0);
        // The packed value holds sky light from bit 20 up and block light in the lower bits. The
        // tests compare those two parts separately.
        int dark = LevelRenderer.getLightColor(client.level, beside);
        host.hold(saber(false));
        host.tick();
        // With the saber off, at least one drawn vertex has a block light of 0. orElse(-1) makes
        // an empty frame fail instead of pass.
        assertEquals(0, frame(CameraType.THIRD_PERSON_BACK).drawnBatches().stream()
                .flatMap(batch -> batch.vertices().stream()).mapToInt(vertex -> vertex.light & 0xFFFF).min().orElse(-1));

        LightsaberData.setActive(host.player.getMainHandItem(), true);
        host.tick();
        int lit = LevelRenderer.getLightColor(client.level, beside);
        // Only the low 20 bits, the block-light part, are compared here.
        assertTrue((lit & 0xFFFFF) > (dark & 0xFFFFF), "block light raised");
        assertEquals(dark >> 20, lit >> 20, "sky light kept");
        // One block east plus 20 more is 21 blocks from the player's block, which the test expects
        // to be beyond the saber's light.
        assertEquals(dark, LevelRenderer.getLightColor(client.level, beside.offset(20, 0, 0)), "out of range");
        assertTrue(frame(CameraType.THIRD_PERSON_BACK).drawnBatches().stream()
                .flatMap(batch -> batch.vertices().stream()).allMatch(vertex -> (vertex.light & 0xFFFF) > 0), "the holder is lit");
    }

    @Test
    void u11LightningArcsAreDrawnFromTheCastingHand() {
        Entity zombie = spawn(EntityType.ZOMBIE, 4.0D);
        // The 16 is the arc's lifetime in ticks, as the fade check after tick(16) below shows.
        ForceLightningNetworkBridge.send(host.player, host.player.getId(), zombie.getId(), 16, 12345, true);
        host.tick();
        assertTrue(frame(CameraType.THIRD_PERSON_BACK).vertexCount(RenderType.lightning()) > 0, "seen by others");
        assertTrue(frame(CameraType.FIRST_PERSON).vertexCount(RenderType.lightning()) > 0, "seen by the caster");
        // Seen from behind, the arc leaves the player's right hand: right of the view's centre (+x).
        MultiBufferSource.BufferSource buffers = frame(CameraType.THIRD_PERSON_BACK);
        // The buffers are flushed before the drawn batches are read.
        buffers.endBatch();
        var arc = buffers.drawnBatches().stream().filter(batch -> batch.renderType() == RenderType.lightning())
                .findFirst().orElseThrow().vertices();
        // The test adds the x values of the first two vertices, so it checks the midpoint of the
        // arc's first edge rather than a single corner.
        assertTrue(arc.get(0).x + arc.get(1).x > 0.0F, "the arc starts at x " + arc.get(0).x);
        host.tick(16);
        assertEquals(0, frame(CameraType.THIRD_PERSON_BACK).vertexCount(RenderType.lightning()), "the arc has faded");
    }

    @Test
    void u12TheBarrierPoseDrawsASphereAroundThePlayer() {
        assertEquals(0, frame(CameraType.THIRD_PERSON_BACK).vertexCount(RenderType.debugStructureQuads()));
        ForcePoseNetworkBridge.send(host.player, ForcePose.BARRIER, 20);
        host.tick();
        // 14 * 28 = 392 quads with four vertices each, 1568 in all.
        assertEquals(14 * 28 * 4, frame(CameraType.THIRD_PERSON_BACK).vertexCount(RenderType.debugStructureQuads()));
        // The barrier pose spreads the arms sideways by equal and opposite z rotations.
        assertEquals(-0.30F, model().rightArm.zRot);
        assertEquals(0.30F, model().leftArm.zRot);
    }

    @Test
    void u13TheSaberIsDrawnPartByPartWithItsBlade() {
        host.hold(saber(false));
        host.tick();
        // The four default parts, each from its own model; the blade only when lit.
        int hilt = frame(CameraType.FIRST_PERSON).vertexCounts().values().stream().mapToInt(Integer::intValue).sum();
        assertEquals(vertices("ring_pommel") + vertices("ridged_grip") + vertices("control_box_switch")
                + vertices("blade_emitter"), hilt);
        // The whole saber drawn as its own flat item model would give a different count.
        assertNotEquals(vertices("lightsaber"), hilt, "not the flat item model");
        LightsaberData.setActive(host.player.getMainHandItem(), true);
        host.tick();
        int lit = frame(CameraType.FIRST_PERSON).vertexCounts().values().stream().mapToInt(Integer::intValue).sum();
        assertTrue(lit > hilt, "the blade is drawn too");
    }
}
