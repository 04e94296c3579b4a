/*
 * Checks kyber crystals on a Fabric host: opening the colour picker, awakening an onyx crystal by
 * sneak-use next to a sculk catalyst, tooltips, and keeping a single onyx crystal per world
 * whether it is carried or crafted. boot looks up the plain and onyx items once. reset runs before
 * each test and clears the sneak key, inventory, carried stack, creative flag, every placed block,
 * the screen and the messages, so no test depends on another. The helpers build tokened onyx
 * stacks, count and find items in the main inventory, and sneak-use the held item.
 */
package pl.nordetec.ssw.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pl.nordetec.ssw.client.KyberColorScreen;
import standin.Host;

/** I8-I11: kyber crystals as the player uses, hovers, crafts and carries them (Fabric). */
class KyberCrystalItemTest {
    @TempDir
    static Path dir;
    static Host host;
    static ServerLevel level;
    static Item kyber;
    static Item onyx;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.start(Host.Loader.FABRIC, dir);
        level = host.server.overworld();
        kyber = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal"));
        onyx = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("ssw", "onyx_kyber_crystal"));
    }

    @BeforeEach
    void reset() {
        host.release(host.client.options.keyShift);
        host.player.getInventory().clearContent();
        host.player.inventoryMenu.setCarried(ItemStack.EMPTY);
        host.player.getAbilities().instabuild = false;
        // Removes every block a test placed, so catalysts and crafting tables do not carry over
        // into the next test.
        for (BlockPos pos : level.blockStates().keySet()) {
            level.removeBlock(pos, false);
        }
        host.client.setScreen(null);
        host.tick();
        // Starting with no messages is what lets one test expect exactly two in its message list.
        host.player.sentMessages.clear();
    }

    private static ItemStack tokened(Item item) {
        ItemStack stack = new ItemStack(item);
        // A random token marks the stack as an onyx that has already claimed its place.
        KyberCrystalData.setOnyxToken(stack, UUID.randomUUID());
        return stack;
    }

    private static int count(Item item) {
        // Sums across all main-inventory stacks of the item, not only the first one.
        return host.player.getInventory().items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private static ItemStack find(Item item) {
        return host.player.getInventory().items.stream().filter(stack -> stack.is(item)).findFirst().orElse(ItemStack.EMPTY);
    }

    /**
     * Leaves shift pressed; reset releases it before the next test. getLast throws if the use sent
     * no message.
     */
    private static String sneakUse() {
        host.press(host.client.options.keyShift);
        host.useItem(InteractionHand.MAIN_HAND);
        return host.messages().getLast();
    }

    @Test
    void useOpensTheColourPickerOnTheClient() {
        host.hold(new ItemStack(kyber));
        host.tick();
        host.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(KyberColorScreen.class, host.client.screen);

        host.client.setScreen(null);
        host.hold(tokened(onyx));
        host.tick();
        // An onyx crystal still consumes the use but opens no picker.
        assertTrue(host.useItem(InteractionHand.MAIN_HAND).consumesAction());
        assertNull(host.client.screen, "an onyx crystal's colour is fixed");
    }

    @Test
    void sneakUseNextToASculkCatalystAwakensTheOnyxCrystal() {
        // A catalyst at offset (2, -2, -2) counts as nearby; the next test shows one 3 blocks away
        // on x does not.
        level.setBlock(host.player.blockPosition().offset(2, -2, -2), Blocks.SCULK_CATALYST.defaultBlockState(), 3);
        ItemStack crystals = new ItemStack(kyber, 2);
        host.hold(crystals);
        host.give(new ItemStack(Items.ECHO_SHARD, 5));
        assertEquals("The onyx kyber crystal has awakened", sneakUse());
        // Awakening takes one of the two crystals and 4 of the 5 shards, and the new onyx carries
        // a token.
        assertEquals(1, crystals.getCount());
        assertEquals(1, count(Items.ECHO_SHARD));
        assertNotNull(OnyxKyberSystem.token(find(onyx)));
        assertEquals(SoundEvents.SCULK_CATALYST_BLOOM, level.playedSounds.getLast().sound());
        assertEquals(ParticleTypes.SCULK_SOUL, level.sentParticles.getLast().type());

        // In creative nothing is used up.
        host.player.getInventory().clearContent();
        host.player.inventoryMenu.setCarried(ItemStack.EMPTY);
        // In creative the held crystal stays at 1 and the shards are not needed, yet an onyx is
        // still produced.
        host.player.getAbilities().instabuild = true;
        host.hold(crystals);
        assertEquals("The onyx kyber crystal has awakened", sneakUse());
        assertEquals(1, crystals.getCount());
        assertEquals(1, count(onyx));
    }

    @Test
    void awakeningNeedsACatalystFourShardsAndNoOtherOnyx() {
        ItemStack crystal = new ItemStack(kyber);
        host.hold(crystal);
        // With only 3 shards, the order of the checks shows in the messages: catalyst distance
        // first, then shard count.
        host.give(new ItemStack(Items.ECHO_SHARD, 3));
        level.setBlock(host.player.blockPosition().offset(3, 0, 0), Blocks.SCULK_CATALYST.defaultBlockState(), 3);
        assertEquals("You need a sculk catalyst nearby", sneakUse());
        level.setBlock(host.player.blockPosition().offset(-2, 2, 1), Blocks.SCULK_CATALYST.defaultBlockState(), 3);
        assertEquals("You need 4 echo shards", sneakUse());
        host.give(new ItemStack(Items.ECHO_SHARD));
        // Brings shards to 4 and adds an existing onyx, so only the uniqueness check refuses;
        // nothing is used up.
        host.give(OnyxKyberSystem.createUniqueCrystal(host.server));
        assertEquals("An onyx kyber crystal already exists", sneakUse());
        assertEquals(1, crystal.getCount());
        assertEquals(4, count(Items.ECHO_SHARD));
        assertEquals(1, count(onyx));
    }

    @Test
    void tooltipShowsTheColourAsTheClientHoversIt() {
        ItemStack green = new ItemStack(kyber);
        KyberCrystalData.setColor(green, KyberCrystalData.GREEN);
        KyberCrystalData.setCracked(green, true);
        // An uncoloured crystal reads Ice, a cracked one gets a "Cracked" line, and onyx has no
        // "Use to choose a color" line.
        assertEquals(List.of("Kyber Crystal", "Color: Ice", "Use to choose a color"), tooltip(new ItemStack(kyber)));
        assertEquals(List.of("Kyber Crystal", "Color: Green", "Cracked", "Use to choose a color"), tooltip(green));
        assertEquals(List.of("Onyx Kyber Crystal", "Color: Onyx"), tooltip(tokened(onyx)));
    }

    private static List<String> tooltip(ItemStack stack) {
        host.hold(stack);
        // The tick syncs the held stack to the client, whose copy is what the tooltip is built
        // from.
        host.tick();
        return Screen.getTooltipFromItem(host.client, host.client.player.getMainHandItem()).stream()
                .map(Component::getString).toList();
    }

    @Test
    void aTokenlessOnyxIsClaimedOrRemovedWhenCarriedOrCrafted() {
        host.give(new ItemStack(onyx));
        // On the tick the first tokenless onyx receives a token.
        host.tick();
        assertNotNull(KyberCrystalData.onyxToken(find(onyx)), "the first one claims the world's onyx");
        host.give(new ItemStack(onyx));
        host.tick();
        // The second tokenless onyx is removed and the player is told why.
        assertEquals(1, count(onyx), "a second one is removed");
        assertEquals("An onyx kyber crystal already exists", host.messages().getLast());

        // Crafting while an onyx exists yields nothing and returns the ingredients: 4 shards and 1
        // kyber crystal.
        assertTrue(craftOnyx().isEmpty(), "crafted while one exists: deleted");
        assertEquals(Collections.nCopies(2, "An onyx kyber crystal already exists"), host.messages());
        assertEquals(4, count(Items.ECHO_SHARD), "the recipe's shards back");
        assertEquals(1, count(kyber));
        assertEquals(1, count(onyx));

        host.player.getInventory().clearContent();
        // With no onyx left in the inventory, the crafted one claims the token.
        assertNotNull(KyberCrystalData.onyxToken(craftOnyx()), "none left in the world: the crafted one claims it");
    }

    /** At a crafting table, lays 4 echo shards and a kyber crystal (hotbar 7, 8) in the grid by clicks; takes the result. */
    private static ItemStack craftOnyx() {
        // The table is placed two blocks east and opened by using it from above.
        BlockPos table = host.player.blockPosition().offset(2, 0, 0);
        level.setBlock(table, Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        host.player.getInventory().setItem(7, new ItemStack(Items.ECHO_SHARD, 4));
        host.player.getInventory().setItem(8, new ItemStack(kyber));
        host.useItemOn(table, Direction.UP);
        // Pairs are {slot, button}. In the crafting menu, hotbar 7 and 8 are slots 44 and 45.
        // Left-clicking 44 picks up the 4 shards, right-clicking grid slots 1 to 4 places one in
        // each, left-clicking 45 picks up the crystal, 5 places it, and 0 takes the result.
        for (int[] click : new int[][] {{44, 0}, {1, 1}, {2, 1}, {3, 1}, {4, 1}, {45, 0}, {5, 0}, {0, 0}}) {
            host.player.containerMenu.clicked(click[0], click[1], ClickType.PICKUP, host.player);
        }
        // The result is still on the cursor, so the carried stack is what the craft produced.
        return host.player.containerMenu.getCarried();
    }
}
