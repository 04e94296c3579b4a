/*
 * Plays the saber workbench as a player would, on a NeoForge host booted once for the class: each
 * test places a new bench, fills the inventory, right-clicks the bench, then clicks the client
 * screen where the slots are drawn. Every click is followed by a tick, so both the server menu and
 * the client screen's menu can be checked after it. The shared host keeps state across tests,
 * which is why each bench gets its own x and any open screen is closed first. Further tests draw
 * the screen and the block-entity renderer, inspect what they emit, and check the slot rules and
 * the rebuilding of a saber.
 */
package pl.nordetec.ssw.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.joml.Vector3f;

import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.client.SaberForgeScreen;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.LightsaberData;
import standin.Host;

/** B1-B6: the saber workbench placed, opened and used as the player does it, on NeoForge; then its slot rules. */
class SaberWorkbenchTest {
    // Menu slots: 0-7 inputs, 8 result, 9-35 inventory, 36-44 hotbar (inventory 0-8), 45 the saber.
    static final int RESULT = 8, HOTBAR = 36, SABER = 45;
    /**
     * The seven non-crystal inputs, in input-slot order 0 to 6; in b2 they build a saber with
     * emitter 1, switch 2, grip 3 and pommel 4, and index 4 is the focusing lens.
     */
    static final String[] PARTS = {"shrouded_emitter", "slim_switch", "snips_grip", "protector_pommel",
            "focusing_lens", "diatium_power_cell", "power_field_conductor"};
    @TempDir static Path dir;
    static Host host;
    /**
     * Each openWith adds 3 before using it, so benches stand at x 5, 8, 11 and so on, and no two
     * tests share a block.
     */
    static int nextX = 2;
    /**
     * The current test's bench position, set by openWith and read by workbench().
     */
    BlockPos pos;

    @BeforeAll
    static void boot() throws Exception {
        // Started once for every test of the class; nothing resets its world between tests.
        host = Host.start(Host.Loader.NEOFORGE, dir);
    }

    /**
     * A screen left open by a previous test would otherwise still be host.client.screen when the
     * next bench is opened.
     */
    @BeforeEach
    void closeScreen() {
        if (host.client.screen != null) {
            host.client.screen.onClose();
        }
    }

    static ItemStack stack(String path) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path)));
    }

    /**
     * A kyber crystal stack whose colour is set through KyberCrystalData.
     */
    static ItemStack kyber(int color) {
        ItemStack kyber = stack("kyber_crystal");
        KyberCrystalData.setColor(kyber, color);
        return kyber;
    }

    /**
     * A lightsaber whose four part variants all equal part, with the given crystal; saber(2,
     * CRYSTAL_ONYX) is the all-variant-two onyx saber that b4 needs for the dark profile.
     */
    static ItemStack saber(int part, int crystal) {
        ItemStack saber = stack("lightsaber");
        LightsaberData.configure(saber, part, part, part, part, crystal, false);
        return saber;
    }

    // Places a workbench from the hand onto the floor, the player looking along yRot; then the items go into the
    // inventory (hotbar first) and the empty hand right-clicks the workbench.
    void openWith(float yRot, ItemStack... items) {
        // The player stands on the bench's x, about three blocks away in z; yRot 0 gives a bench
        // facing NORTH and yRot 90 one facing EAST, as b1 and b6 check.
        pos = new BlockPos(nextX += 3, -64, 4);
        host.player.moveTo(pos.getX() + 0.5, -64, 1.5, yRot, 0.0F);
        // The bench is placed by a real use of the held item, so the block's own placement sets
        // FACING from the player's look.
        host.hold(stack("saber_workbench"));
        host.tick();
        host.useItemOn(pos, Direction.UP);
        // Clearing first makes the given items start at hotbar slot 0, so HOTBAR + i holds the
        // i-th item.
        host.player.getInventory().clearContent();
        for (ItemStack item : items) {
            host.give(item);
        }
        host.tick();
        host.useItemOn(pos, Direction.UP);
    }

    /**
     * The seven PARTS stacks come first, then any extras, so the extras land from hotbar slot 7
     * onward.
     */
    static ItemStack[] parts(ItemStack... more) {
        return Stream.concat(Arrays.stream(PARTS).map(SaberWorkbenchTest::stack), Arrays.stream(more))
                .toArray(ItemStack[]::new);
    }

    /**
     * The server-side menu; its slots are read directly rather than through the screen.
     */
    SaberForgeMenu server() {
        return (SaberForgeMenu) host.player.containerMenu;
    }

    SaberForgeScreen screen() {
        return (SaberForgeScreen) host.client.screen;
    }

    // A left click where the slot is drawn, as the mouse does it on the open screen.
    void click(int slot) {
        // Slot x and y are relative to the screen's background, and adding 8 reaches the centre of
        // the 16-pixel slot.
        Slot at = screen().getMenu().getSlot(slot);
        at(at.x + 8, at.y + 8);
    }

    void at(int x, int y) {
        // The background is 256 by 166 and centred, so its origin is half the spare width and
        // height; a width of 480 gives a left edge of 112, and x 10 lands at 122. Button 0 is the
        // left button, and the tick lets the click reach the server and its answer come back.
        screen().mouseClicked((screen().width - 256) / 2 + x, (screen().height - 166) / 2 + y, 0);
        host.tick();
    }

    /**
     * Two left clicks: the first picks the stack up and the second puts it down.
     */
    void move(int from, int to) {
        click(from);
        click(to);
    }

    /**
     * The server level's block entity, whose index 0 holds a saber left on the bench.
     */
    SaberForgeBlockEntity workbench() {
        return (SaberForgeBlockEntity) host.player.level().getBlockEntity(pos);
    }

    @Test
    void b1RightClickOpensTheWorkbenchOnBothSides() {
        // yRot 90 gives a bench facing EAST.
        openWith(90.0F);
        assertEquals(Direction.EAST, host.player.level().getBlockState(pos).getValue(SaberForgeBlock.FACING));
        assertInstanceOf(SaberForgeBlockEntity.class, host.player.level().getBlockEntity(pos));
        assertInstanceOf(SaberForgeMenu.class, host.player.containerMenu);
        assertEquals("Saber Workbench", screen().getTitle().getString());
        // The client's open menu is the screen's menu, and its container id matches the server's,
        // so clicks on the screen reach this menu.
        assertSame(host.client.player.containerMenu, screen().getMenu());
        assertEquals(host.player.containerMenu.containerId, screen().getMenu().containerId);
    }

    @Test
    void b2PartsInTheSlotsBuildASaberAndTakingItUsesThemUp() {
        ItemStack[] items = parts(kyber(KyberCrystalData.GREEN));
        // The focusing lens gets a count of 2, so one must remain after the result is taken, while
        // every other input empties.
        items[4].setCount(2);
        openWith(0.0F, items);
        // HOTBAR + slot holds items[slot], so each item goes to the input with the same index, and
        // the eighth, the crystal, goes to slot 7.
        for (int slot = 0; slot < 8; slot++) {
            move(HOTBAR + slot, slot);
        }
        ItemStack result = server().getSlot(RESULT).getItem();
        assertTrue(result.is(stack("lightsaber").getItem()), () -> "result " + result);
        assertEquals(List.of(1, 2, 3, 4), List.of(LightsaberData.emitter(result), LightsaberData.saberSwitch(result),
                LightsaberData.grip(result), LightsaberData.pommel(result)));
        assertEquals(LightsaberData.CRYSTAL_GREEN, LightsaberData.crystal(result));
        // No sound button was pressed, so the built saber carries the default profile.
        assertEquals(LightsaberData.SOUND_CHOSEN, LightsaberData.soundProfile(result));
        assertFalse(LightsaberData.isActive(result));
        assertTrue(ItemStack.matches(result, screen().getMenu().getSlot(RESULT).getItem()));

        // Picking up the result spends one of each input; the second click drops the saber into
        // hotbar slot 0.
        move(RESULT, HOTBAR);
        ItemStack taken = host.player.getInventory().getItem(0);
        assertEquals(LightsaberData.CRYSTAL_GREEN, LightsaberData.crystal(taken));
        for (int slot = 0; slot < 8; slot++) {
            assertEquals(slot == 4 ? 1 : 0, server().getSlot(slot).getItem().getCount(), "input " + slot);
        }
        assertTrue(server().getSlot(RESULT).getItem().isEmpty());
    }

    @Test
    void b3CarriedPartOrCrystalIsSwappedOnTheSaberAndTheOldOneGivenBack() {
        // A variant-1 green saber, a variant-2 emitter and a red crystal, in hotbar slots 0, 1 and
        // 2.
        openWith(0.0F, saber(1, LightsaberData.CRYSTAL_GREEN), stack("precision_emitter"), kyber(KyberCrystalData.RED));
        // Putting a saber in slot 45 switches the menu to rebuilding, and the bench's index 0 then
        // holds that saber.
        move(HOTBAR, SABER);
        assertTrue(server().isRebuilding());

        // The carried emitter is fitted to the saber on the bench, and the saber's old variant-1
        // emitter comes back as the carried stack on both sides.
        move(HOTBAR + 1, 0);
        ItemStack edited = workbench().getItem(0);
        assertEquals(2, LightsaberData.emitter(edited));
        assertEquals(1, LightsaberData.saberSwitch(edited));
        assertTrue(server().getCarried().is(stack("shrouded_emitter").getItem()));
        assertTrue(screen().getMenu().getCarried().is(stack("shrouded_emitter").getItem()));
        // Puts the old emitter down so the next move starts with an empty cursor.
        click(HOTBAR + 1);

        // The red crystal swaps in the same way: the old green crystal is carried and input 7
        // stays empty.
        move(HOTBAR + 2, 7);
        assertEquals(LightsaberData.CRYSTAL_RED, LightsaberData.crystal(workbench().getItem(0)));
        assertFalse(LightsaberData.isActive(workbench().getItem(0)));
        ItemStack old = server().getCarried();
        assertTrue(old.is(stack("kyber_crystal").getItem()));
        assertEquals(KyberCrystalData.GREEN, KyberCrystalData.color(old));
        assertTrue(server().getSlot(7).getItem().isEmpty(), "nothing is put into the input slot");
    }

    @Test
    void b4SoundButtonsSetTheProfileAndTheDarkOneOnlyForAnAllVariantTwoOnyxSaber() {
        // Seven parts and a blue crystal in hotbar 0 to 7, and the all-variant-two onyx saber in
        // hotbar 8.
        openWith(0.0F, parts(kyber(KyberCrystalData.BLUE), saber(2, LightsaberData.CRYSTAL_ONYX)));
        for (int slot = 0; slot < 8; slot++) {
            move(HOTBAR + slot, slot);
        }
        // Sound buttons sit at x 180, one every 13 pixels from y 92, and the added 5 lands inside
        // a row; row 2 selects profile 2, snips, on the offered saber.
        at(180, 92 + 2 * 13 + 5);
        assertEquals(2, server().selectedSoundProfile());
        assertEquals(2, screen().getMenu().selectedSoundProfile());
        assertEquals(LightsaberData.SOUND_SNIPS, LightsaberData.soundProfile(server().getSlot(RESULT).getItem()));

        // Row 4, the dark profile, is ignored while the built saber is blue with variants 1 to 4,
        // so 2 stays selected.
        at(180, 92 + 4 * 13 + 5);
        assertEquals(2, server().selectedSoundProfile());

        // With the all-two onyx saber on the bench, the result is withdrawn and row 4 is accepted,
        // written to the bench's saber.
        move(HOTBAR + 8, SABER);
        assertTrue(server().getSlot(RESULT).getItem().isEmpty(), "nothing is offered while a saber is on the bench");
        at(180, 92 + 4 * 13 + 5);
        assertEquals(4, server().selectedSoundProfile());
        assertEquals(LightsaberData.SOUND_DARK_SWORD, LightsaberData.soundProfile(workbench().getItem(0)));
    }

    @Test
    void b5ScreenDrawsSlotsPreviewMissingMarksAndProfileButtons() {
        // A variant-1 green saber with MissingParts set to 1, which the checks below treat as a
        // missing emitter.
        ItemStack saber = saber(1, LightsaberData.CRYSTAL_GREEN);
        // A saber from before the current schema that lost its emitter.
        CustomData.update(DataComponents.CUSTOM_DATA, saber, tag -> tag.putInt("MissingParts", 1));
        openWith(0.0F, saber);
        move(HOTBAR, SABER);
        // renderFrame returns the drawing calls of one frame, and the checks below filter them by
        // kind, colour and position.
        GuiGraphics frame = host.client.renderFrame();
        // The background origin, computed as in at.
        int left = (screen().width - 256) / 2, top = (screen().height - 166) / 2;

        List<String> strings = frame.strings();
        for (String text : List.of("Saber Workbench", "Editing the lightsaber", "Sound", "Chosen", "Son", "Snips",
                "Protector", "Dark Sword")) {
            assertTrue(strings.contains(text), () -> text + " in " + strings);
        }
        List<GuiGraphics.ItemIcon> icons = frame.drawn().stream()
                .filter(GuiGraphics.ItemIcon.class::isInstance).map(GuiGraphics.ItemIcon.class::cast).toList();
        // x and y here are relative to the background origin, while screenX and screenY below are
        // absolute screen positions.
        assertTrue(icons.stream().anyMatch(icon -> icon.x() == 86 && icon.y() == 47
                && icon.stack().is(stack("lightsaber").getItem())));
        // Ghosts of the saber's own parts (variant 1: the ring switch), none where the emitter is missing.
        assertTrue(icons.stream().anyMatch(icon -> icon.screenX() == left + 26 && icon.screenY() == top + 35
                && icon.stack().is(stack("ring_switch").getItem())));
        // Nothing is drawn at the emitter slot's position, since that part is marked missing.
        assertTrue(icons.stream().noneMatch(icon -> icon.screenX() == left + 8 && icon.screenY() == top + 35));
        // Fills of this colour inside the emitter slot's 16-pixel column must number exactly 20.
        long redX = frame.drawn().stream().filter(drawn -> drawn instanceof GuiGraphics.Fill fill
                && fill.color() == 0xFFFF3548 && fill.x1() >= left + 8 && fill.x2() <= left + 24).count();
        assertEquals(20, redX);
        // Locked buttons are fills of this colour at left + 238; with a variant-1 saber, only the
        // dark profile's button is locked.
        long buttons = frame.drawn().stream().filter(drawn -> drawn instanceof GuiGraphics.Fill fill
                && fill.x1() == left + 238 && fill.color() == 0xFF737B88).count();
        assertEquals(1, buttons, "only the dark profile is locked");
        // The preview: the saber's vertices in the mat's area of the screen.
        boolean preview = host.client.renderBuffers().bufferSource().drawnBatches().stream()
                .flatMap(batch -> batch.vertices().stream())
                .anyMatch(v -> v.x > left + 108 && v.x < left + 248 && v.y > top + 30 && v.y < top + 76);
        assertTrue(preview);
    }

    @Test
    void b6SaberLeftOnTheWorkbenchIsKeptSentAndDrawnTurnedByFacing() {
        Vector3f[] offsets = new Vector3f[2];
        for (int bench = 0; bench < 2; bench++) {
            // Bench 0 faces NORTH (yRot 0) and bench 1 faces EAST (yRot 90); each gets a variant-3
            // red saber that is then left on it.
            openWith(bench * 90.0F, saber(3, LightsaberData.CRYSTAL_RED));
            move(HOTBAR, SABER);
            screen().onClose();
            host.tick();
            // After the screen closes, an empty inventory shows the saber stayed on the bench
            // instead of being given back, and the client's copy of the block entity must match
            // the server's.
            assertTrue(host.player.getInventory().isEmpty());
            assertEquals(LightsaberData.CRYSTAL_RED, LightsaberData.crystal(workbench().getItem(0)));
            SaberForgeBlockEntity copy = (SaberForgeBlockEntity) host.client.level.getBlockEntity(pos);
            assertTrue(ItemStack.matches(workbench().getItem(0), copy.getItem(0)), () -> "client has " + copy.getItem(0));
            offsets[bench] = drawnCentre(copy);
        }
        // NORTH, then EAST: the saber's place on the block turns a quarter about the block's centre.
        assertTrue(Math.abs(offsets[0].x) + Math.abs(offsets[0].z) > 0.01F, "offset " + offsets[0]);
        // A quarter turn maps (x, z) to (-z, x): a NORTH offset of (0.1, y, 0.2) must become
        // (-0.2, y, 0.1) for EAST, with y unchanged.
        assertEquals(-offsets[0].z, offsets[1].x, 1.0E-3F);
        assertEquals(offsets[0].x, offsets[1].z, 1.0E-3F);
        assertEquals(offsets[0].y, offsets[1].y, 1.0E-3F);

        // A menu with a saber slot of its own gives the saber back when it closes.
        SaberForgeMenu menu = new SaberForgeMenu(99, host.player.getInventory(),
                ContainerLevelAccess.create(host.player.level(), pos));
        // This menu's own saber slot is set directly; removed must hand the saber back to the
        // inventory, which the bench loop left empty, so exactly one lightsaber is counted.
        menu.getSlot(SABER).set(saber(3, LightsaberData.CRYSTAL_RED));
        menu.removed(host.player);
        assertEquals(1, host.player.getInventory().countItem(stack("lightsaber").getItem()));
    }

    // The renderer the client uses for the block entity draws into fresh buffers; answers the vertices' centre
    // relative to the block's centre.
    static Vector3f drawnCentre(SaberForgeBlockEntity workbench) {
        // Fresh buffers, so only this block entity's vertices are counted; endBatch flushes them
        // into drawnBatches.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        host.client.getBlockEntityRenderDispatcher().render(workbench, 0.0F, new PoseStack(), buffers);
        buffers.endBatch();
        List<BufferBuilder.Vertex> vertices = buffers.drawnBatches().stream().flatMap(batch -> batch.vertices().stream()).toList();
        assertFalse(vertices.isEmpty());
        Vector3f sum = new Vector3f();
        vertices.forEach(v -> sum.add(v.x, v.y, v.z));
        // The mean vertex minus (0.5, 0, 0.5): x and z are measured from the block's horizontal
        // centre, y from its bottom face.
        return sum.div(vertices.size()).sub(0.5F, 0.0F, 0.5F);
    }

    @Test
    void partsOnlyGoWhereTheyBelongAndAMissingInputOffersNothing() {
        // Hotbar 0 to 7 hold the seven parts and the green crystal.
        openWith(0.0F, parts(kyber(KyberCrystalData.GREEN)));
        // A grip on the emitter slot, a kyber on the lens slot: refused, still carried.
        move(HOTBAR + 2, 0);
        assertTrue(server().getSlot(0).getItem().isEmpty());
        click(HOTBAR + 2);
        // In the same way the crystal is refused by slot 4 and returned to hotbar 7.
        move(HOTBAR + 7, 4);
        assertTrue(server().getSlot(4).getItem().isEmpty());
        click(HOTBAR + 7);
        // Seven of eight: no result; the eighth makes one; taking the crystal out again leaves none.
        for (int slot = 0; slot < 7; slot++) {
            // Each of the first seven inputs leaves the result empty.
            move(HOTBAR + slot, slot);
            assertTrue(server().getSlot(RESULT).getItem().isEmpty());
        }
        move(HOTBAR + 7, 7);
        assertFalse(server().getSlot(RESULT).getItem().isEmpty());
        // Taking the crystal back out withdraws the result.
        move(7, HOTBAR + 7);
        assertTrue(server().getSlot(RESULT).getItem().isEmpty());
    }

    @Test
    void rebuildKeepsFixedPartsAndAMissingPartGivesNothingBack() {
        // A variant-0 blue saber with MissingParts 0b0100, the bit that hasPart reports below as
        // the grip.
        ItemStack saber = saber(0, LightsaberData.CRYSTAL_BLUE);
        CustomData.update(DataComponents.CUSTOM_DATA, saber, tag -> tag.putInt("MissingParts", 0b0100));
        // Hotbar 1 to 3 hold the lens, a variant-2 grip and a switch.
        openWith(0.0F, saber, stack("focusing_lens"), stack("alloy_grip"), stack("ring_switch"));
        move(HOTBAR, SABER);
        // The lens can never be swapped; a switch on the grip slot does nothing.
        move(HOTBAR + 1, 4);
        assertTrue(server().getCarried().is(stack("focusing_lens").getItem()));
        click(HOTBAR + 1);
        move(HOTBAR + 3, 2);
        assertTrue(server().getCarried().is(stack("ring_switch").getItem()));
        assertFalse(LightsaberData.hasPart(workbench().getItem(0), LightsaberData.PART_GRIP));
        click(HOTBAR + 3);
        // The missing grip is filled and nothing comes back.
        move(HOTBAR + 2, 2);
        assertTrue(server().getCarried().isEmpty());
        assertEquals(2, LightsaberData.grip(workbench().getItem(0)));
        assertFalse(LightsaberData.isBroken(workbench().getItem(0)));
    }
}
