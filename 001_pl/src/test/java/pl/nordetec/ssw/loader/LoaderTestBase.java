/*
 * Starts one loader's host once for the whole class and checks what the mod registered and how it
 * is wired, through the live built-in registries and the host's client. Before the host starts,
 * boot writes a player save whose inventory holds stacks under old item ids, so the migration test
 * can see them converted. A subclass chooses the loader and says how that loader reports biome
 * features; everything else is shared. All tests use the same host, so blocks placed, screens
 * opened and ticks run by one test are still there for the next.
 */
package pl.nordetec.ssw.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import pl.nordetec.ssw.block.BeskarFurnaceBlock;
import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SswForceLightBlock;
import pl.nordetec.ssw.client.SaberForgeRenderer;
import pl.nordetec.ssw.client.SaberForgeScreen;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.HiltPartItem;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LegacyMigratingItem;
import pl.nordetec.ssw.menu.SaberForgeMenu;
import pl.nordetec.ssw.recipe.BeskarSmeltingRecipe;
import standin.Host;

/** What the mod registers and wires on either loader; one JVM boots one loader, so each loader has its own subclass. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class LoaderTestBase {
    /**
     * The twenty hilt-part item ids; materialsAndHiltParts requires each to be a HiltPartItem that
     * stacks to 1.
     */
    static final List<String> PARTS = List.of("blade_emitter", "shrouded_emitter", "precision_emitter", "control_box_switch",
            "ring_switch", "slim_switch", "ridged_grip", "leather_grip", "alloy_grip", "ring_pommel", "vented_pommel",
            "capped_pommel", "snips_emitter", "protector_emitter", "snips_switch", "protector_switch", "snips_grip",
            "protector_grip", "snips_pommel", "protector_pommel");
    /**
     * The biome tag ssw:has_kyber_crystal, which the ore test pairs with an unrelated tag to show
     * that the ore follows this tag alone.
     */
    static final TagKey<Biome> KYBER_BIOMES = TagKey.create(Registries.BIOME, id("has_kyber_crystal"));

    /**
     * Set once by boot and shared by every test; the PER_CLASS lifecycle keeps a single instance,
     * so this field is not reset between tests.
     */
    Host host;

    /**
     * Read by boot before the host exists, so an implementation must not touch host.
     */
    abstract Host.Loader loader();

    /** What the loader adds to a biome carrying these tags, as "STEP feature-id". */
    abstract List<String> featuresAddedTo(Set<TagKey<Biome>> biomeTags);

    @BeforeAll
    void boot(@TempDir Path dir) throws Exception {
        // An old world: the player's saved inventory still holds items under their pre-rename ids.
        ListTag inventory = new ListTag();
        // Slot 0 carries custom data and a custom name, slot 1 a count of 17, and slot 2 neither;
        // legacyIdsMigrateInTheInventory checks that each of these survives the rename.
        inventory.add(savedStack(0, "ssw:fulcrum_grip", 1, true));
        inventory.add(savedStack(1, "ssw:beskar_plaque", 17, false));
        inventory.add(savedStack(2, "ssw:negotiator_pommel", 1, false));
        CompoundTag player = new CompoundTag();
        player.put("Inventory", inventory);
        // The name-based UUID of "OfflinePlayer:Player" is the offline-mode id of a player called
        // Player; the saved file is only picked up if the host's player has exactly this id.
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes());
        // world/playerdata/<uuid>.dat is where vanilla keeps a player's saved data inside the
        // world folder.
        Path file = dir.resolve("world/playerdata/" + uuid + ".dat");
        Files.createDirectories(file.getParent());
        // Player files are read as compressed NBT, hence writeCompressed.
        NbtIo.writeCompressed(player, file);
        // The host is started only after the file exists, because the player's data is read when
        // the player joins.
        host = Host.start(loader(), dir);
    }

    /**
     * Every id the mod owns lives in the ssw namespace.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ssw", path);
    }

    static Item item(String path) {
        // Checking the key first makes a missing item fail with its id named, rather than at a
        // later cast or comparison against whatever get returns for an unknown key.
        assertTrue(BuiltInRegistries.ITEM.containsKey(id(path)), "item ssw:" + path);
        return BuiltInRegistries.ITEM.get(id(path));
    }

    /**
     * Builds one inventory entry in the component-based stack format: a Slot byte, the id, an int
     * count and, when withData is set, a components map holding minecraft:custom_data and
     * minecraft:custom_name.
     */
    private static CompoundTag savedStack(int slot, String itemId, int count, boolean withData) {
        CompoundTag stack = new CompoundTag();
        stack.putByte("Slot", (byte) slot);
        stack.putString("id", itemId);
        stack.putInt("count", count);
        if (withData) {
            CompoundTag components = new CompoundTag();
            CompoundTag data = new CompoundTag();
            data.putString("maker", "Ahsoka");
            components.put("minecraft:custom_data", data);
            components.putString("minecraft:custom_name", "Old grip");
            stack.put("components", components);
        }
        return stack;
    }

    /**
     * Keeps only ssw ids and returns their paths, so registries that also hold vanilla and loader
     * entries can be compared against plain names.
     */
    private static Set<String> sswIds(Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals("ssw")).map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    // L1 / L4: the registries hold the mod's content, wired together.
    @Test
    void registersEverything() {
        // Forty-two ssw items in all; the count includes old ids such as fulcrum_grip, which stay
        // registered as LegacyMigratingItem so that saved stacks still resolve.
        assertEquals(42, sswIds(BuiltInRegistries.ITEM.keySet()).size());
        assertInstanceOf(AnakinLightsaberItem.class, item("lightsaber"));
        assertInstanceOf(KyberCrystalItem.class, item("kyber_crystal"));
        assertInstanceOf(LegacyMigratingItem.class, item("fulcrum_grip"));
        // Set equality, so an extra ssw block fails just as a missing one does.
        assertEquals(Set.of("saber_workbench", "beskar_furnace", "kyber_crystal_ore", "force_light"), sswIds(BuiltInRegistries.BLOCK.keySet()));
        Block workbench = BuiltInRegistries.BLOCK.get(id("saber_workbench"));
        assertInstanceOf(SaberForgeBlock.class, workbench);
        assertInstanceOf(BeskarFurnaceBlock.class, BuiltInRegistries.BLOCK.get(id("beskar_furnace")));
        assertInstanceOf(SswForceLightBlock.class, BuiltInRegistries.BLOCK.get(id("force_light")));
        for (String block : List.of("saber_workbench", "beskar_furnace", "kyber_crystal_ore")) {
            // Each of the three block items must wrap the very block instance held in the
            // registry.
            assertSame(BuiltInRegistries.BLOCK.get(id(block)), ((BlockItem) item(block)).getBlock());
        }
        // The block makes block entities of the registered type, and that type's menu opens as the registered menu type.
        BlockEntityType<?> workbenchType = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("saber_workbench"));
        // Called directly, with no level, at the origin and with the default state, only to see
        // which registered type the block's factory uses.
        BlockEntity entity = ((SaberForgeBlock) workbench).newBlockEntity(BlockPos.ZERO, workbench.defaultBlockState());
        assertSame(workbenchType, entity.getType());
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("beskar_furnace")));
        // Goes through the registered menu type's factory with container id 1 and the server
        // player's inventory; the cast fails if the factory builds another menu class.
        SaberForgeMenu menu = (SaberForgeMenu) BuiltInRegistries.MENU.get(id("saber_workbench")).create(1, host.player.getInventory());
        assertSame(BuiltInRegistries.MENU.get(id("saber_workbench")), menu.getType());
        assertSame(BeskarSmeltingRecipe.TYPE, BuiltInRegistries.RECIPE_TYPE.get(id("beskar_smelting")));
        assertSame(BeskarSmeltingRecipe.SERIALIZER, BuiltInRegistries.RECIPE_SERIALIZER.get(id("beskar_smelting")));
    }

    // L2 / L5: the client's screens, renderers, keys, HUD and colours.
    @Test
    void wiresTheClient() {
        // The workbench the server opens shows as the forge screen on the client, and its block entity has its renderer.
        BlockPos pos = host.player.blockPosition().offset(2, 0, 0);
        // Flag 3 both notifies neighbours and sends the change to clients; the tick that follows
        // lets the client receive the block before it is clicked.
        host.player.level().setBlock(pos, BuiltInRegistries.BLOCK.get(id("saber_workbench")).defaultBlockState(), 3);
        host.tick();
        // A right-click on the top face; the server opens the menu and the client must show it as
        // SaberForgeScreen.
        host.useItemOn(pos, Direction.UP);
        assertInstanceOf(SaberForgeScreen.class, host.client.screen);
        // Closing the container here keeps the screen from staying open for later tests on the
        // same host.
        host.client.player.closeContainer();
        BlockEntity clientCopy = host.client.level.getBlockEntity(pos);
        assertInstanceOf(SaberForgeRenderer.class, host.client.getBlockEntityRenderDispatcher().getRenderer(clientCopy));

        // keyMappings lists the keys registered in the client's options, so containsAll fails if
        // any of the five is absent.
        List<KeyMapping> keys = Arrays.asList(host.client.options.keyMappings);
        assertTrue(keys.containsAll(List.of(SswKeyMappings.MEDITATION, SswKeyMappings.ABILITY_ONE, SswKeyMappings.ABILITY_TWO,
                SswKeyMappings.ABILITY_THREE, SswKeyMappings.TOGGLE_HUD)));

        ItemStack saber = new ItemStack(item("lightsaber"));
        // ItemColors answers -1 for an untinted layer: the saber's layer 0 is tinted, while its
        // layer 3 and the plain anakin_hilt item are not.
        assertNotEquals(-1, host.client.getItemColors().getColor(saber, 0));
        assertEquals(-1, host.client.getItemColors().getColor(saber, 3));
        assertEquals(-1, host.client.getItemColors().getColor(new ItemStack(item("anakin_hilt")), 0));

        // The HUD draws each frame.
        assertTrue(host.client.renderFrame().strings().contains("Force"));
    }

    // C1: the creative tab ssw:main, its title, icon, and entries in the code's order.
    @Test
    void creativeTab() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        assertEquals("SSW", tab.getDisplayName().getString());
        assertSame(item("kyber_crystal"), tab.getIconItem().getItem());
        // buildContents must run first, because getDisplayItems reads what it filled; it uses the
        // default feature flags, operator permissions (true) and the server's registry access.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true, host.server.registryAccess()));
        List<String> entries = new ArrayList<>();
        tab.getDisplayItems().forEach(stack -> entries.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()));
        List<String> expected = new ArrayList<>(List.of("kyber_crystal", "onyx_kyber_crystal", "imperial_credit", "beskar_plate",
                "beskar_ingot", "beskar_furnace", "kyber_crystal_ore", "blade_emitter", "control_box_switch", "ridged_grip",
                "ring_pommel", "shrouded_emitter", "ring_switch", "leather_grip", "vented_pommel", "precision_emitter",
                "slim_switch", "alloy_grip", "capped_pommel", "snips_emitter", "snips_switch", "snips_grip", "snips_pommel",
                "protector_emitter", "protector_switch", "protector_grip", "protector_pommel", "focusing_lens",
                "diatium_power_cell", "power_field_conductor", "saber_workbench"));
        // List equality checks order as well as membership, so the old ids, the lightsaber and the
        // anakin_hilt must not appear in the tab.
        assertEquals(expected, entries);
    }

    // C2: the plain materials stack to 64; every hilt part, and the Anakin hilt, stacks to 1.
    @Test
    void materialsAndHiltParts() {
        for (String path : List.of("imperial_credit", "beskar_plate", "beskar_ingot", "focusing_lens", "diatium_power_cell",
                "power_field_conductor")) {
            // The exact class, so these materials must be plain items and not any subclass.
            assertEquals(Item.class, item(path).getClass(), path);
            assertEquals(64, new ItemStack(item(path)).getMaxStackSize(), path);
        }
        for (String path : PARTS) {
            assertInstanceOf(HiltPartItem.class, item(path));
            assertEquals(1, new ItemStack(item(path)).getMaxStackSize(), path);
        }
        assertEquals(1, new ItemStack(item("anakin_hilt")).getMaxStackSize());
    }

    // C3: the kyber ore is added as an underground ore to biomes tagged ssw:has_kyber_crystal, and nowhere else.
    @Test
    void kyberOreInTaggedBiomes() {
        // minecraft:is_nether is an unrelated vanilla tag.
        TagKey<Biome> other = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("is_nether"));
        // With both tags exactly one feature is added, the kyber ore at the underground-ores step;
        // with only the other tag nothing is added.
        assertEquals(List.of("UNDERGROUND_ORES ssw:kyber_crystal_ore"), featuresAddedTo(Set.of(KYBER_BIOMES, other)));
        assertEquals(List.of(), featuresAddedTo(Set.of(other)));
    }

    // C4: the 55 sound events, each under its own id.
    @Test
    void soundEvents() {
        // Ten shared names, then five profiles times nine kinds adds 45, giving the 55 checked
        // below.
        List<String> expected = new ArrayList<>(List.of("lightsaber_hum", "lightsaber_in", "lightsaber_out", "lightsaber_swing",
                "lightsaber_in_1", "lightsaber_in_2", "lightsaber_out_1", "lightsaber_out_2", "lightsaber_out_3", "lightsaber_out_4"));
        for (String profile : List.of("chosen", "son", "snips", "protector", "dark_sword")) {
            for (String kind : List.of("hum", "in_1", "in_2", "out_1", "out_2", "out_3", "out_4", "swing", "stab")) {
                expected.add("lightsaber_" + profile + "_" + kind);
            }
        }
        assertEquals(55, expected.size());
        // Set equality with the ssw sound ids, so no sound may be missing or extra.
        assertEquals(Set.copyOf(expected), sswIds(BuiltInRegistries.SOUND_EVENT.keySet()));
        for (String path : expected) {
            // Each event must also report the same id it is registered under.
            assertEquals(id(path), BuiltInRegistries.SOUND_EVENT.get(id(path)).getLocation(), path);
        }
    }

    // C5: stacks saved under the old ids load, then turn into the renamed items on the next tick, count and data kept.
    @Test
    void legacyIdsMigrateInTheInventory() {
        // Migration runs on a tick, not when the save loads; after it, slot 0 holds snips_grip
        // with its data and name kept, slot 1 holds seventeen beskar_plate, and slot 2 holds
        // protector_pommel.
        host.tick();
        ItemStack grip = host.player.getInventory().getItem(0);
        assertSame(item("snips_grip"), grip.getItem());
        assertEquals("Ahsoka", grip.get(DataComponents.CUSTOM_DATA).copyTag().getString("maker"));
        assertEquals("Old grip", grip.get(DataComponents.CUSTOM_NAME).getString());
        ItemStack plate = host.player.getInventory().getItem(1);
        assertSame(item("beskar_plate"), plate.getItem());
        assertEquals(17, plate.getCount());
        assertSame(item("protector_pommel"), host.player.getInventory().getItem(2).getItem());
    }
}
