package pl.nordetec.ssw.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.nordetec.ssw.block.BeskarFurnaceBlockEntity;
import standin.Host;

/**
 * B7 on Fabric (the workbench test runs NeoForge): a placed beskar furnace, right-clicked, takes a beskar plate and
 * fuel and smelts it by the ssw:beskar_smelting recipe file; anything else is refused. The menu is driven as the
 * server receives the clicks (the host's client has no screen for the vanilla furnace menu type).
 */
class BeskarFurnaceTest {
    // Furnace menu slots: 0 input, 1 fuel, 2 result, 3-29 inventory, 30-38 hotbar (inventory 0-8).
    static final int HOTBAR = 30;
    @TempDir static Path dir;
    static Host host;
    static int nextX = 2;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.FABRIC, dir);
    }

    static ItemStack stack(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", path)), count);
    }

    // Places a furnace from the hand, fills the inventory, and right-clicks the furnace with the empty hand.
    BeskarFurnaceBlockEntity openWith(ItemStack... items) {
        BlockPos pos = new BlockPos(nextX += 3, -64, 4);
        host.player.moveTo(pos.getX() + 0.5, -64, 1.5, 0.0F, 0.0F);
        host.hold(stack("beskar_furnace", 1));
        host.tick();
        host.useItemOn(pos, Direction.UP);
        host.player.getInventory().clearContent();
        for (ItemStack item : items) {
            host.give(item);
        }
        host.tick();
        host.useItemOn(pos, Direction.UP);
        return (BeskarFurnaceBlockEntity) host.player.level().getBlockEntity(pos);
    }

    AbstractContainerMenu menu() {
        return host.player.containerMenu;
    }

    void shiftClick(int slot) {
        menu().clicked(slot, 0, ClickType.QUICK_MOVE, host.player);
    }

    @Test
    void b7PlateAndFuelSmeltIntoWhatTheRecipeFileGives() {
        BeskarFurnaceBlockEntity furnace = openWith(stack("beskar_plate", 2), new ItemStack(Items.COAL));
        assertInstanceOf(BeskarFurnaceMenu.class, menu());
        shiftClick(HOTBAR);
        shiftClick(HOTBAR + 1);
        assertEquals(2, furnace.getItem(0).getCount());
        assertTrue(furnace.getItem(1).is(Items.COAL));
        host.tick(199);
        assertTrue(furnace.getItem(2).isEmpty());
        host.tick();
        assertTrue(furnace.getItem(2).is(stack("beskar_ingot", 1).getItem()), () -> "result " + furnace.getItem(2));
        assertEquals(1, furnace.getItem(0).getCount());
        assertTrue(menu().getSlot(2).getItem().is(stack("beskar_ingot", 1).getItem()));
    }

    @Test
    void aNonPlateIsRefusedAndNotSmelted() {
        BeskarFurnaceBlockEntity furnace = openWith(stack("imperial_credit", 1), new ItemStack(Items.COAL));
        assertFalse(furnace.canPlaceItem(0, stack("imperial_credit", 1)));
        assertTrue(furnace.canPlaceItem(0, stack("beskar_plate", 1)));
        // Shift-click sends it to the inventory, not the input.
        shiftClick(HOTBAR);
        assertTrue(furnace.getItem(0).isEmpty());
        assertTrue(host.player.getInventory().getItem(9).is(stack("imperial_credit", 1).getItem()));
        // Put in by hand, it is not cooked and the fuel is not lit.
        menu().clicked(3, 0, ClickType.PICKUP, host.player);
        menu().clicked(0, 0, ClickType.PICKUP, host.player);
        shiftClick(HOTBAR + 1);
        host.tick(220);
        assertTrue(furnace.getItem(0).is(stack("imperial_credit", 1).getItem()));
        assertTrue(furnace.getItem(1).is(Items.COAL));
        assertTrue(furnace.getItem(2).isEmpty());
    }
}
