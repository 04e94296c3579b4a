/*
 * Registers the mod's content under the "ssw" namespace and connects NeoForge events to the shared
 * force logic. Static fields create one deferred register per registry kind. They then fill those
 * registers with recipe types, sounds, items, blocks, block entity types, a menu type and a
 * creative tab, each held as a holder that resolves once NeoForge fires its registry events. The
 * constructor runs when the mod loader builds the mod and receives the mod event bus and physical
 * side. It loads gameplay config, attaches every register to the bus, hands holders and network
 * senders to classes that need them, and subscribes game-bus listeners for ticking, shutdown,
 * death, respawn, logout, dimension change and commands.
 */
package pl.nordetec.ssw.neoforge;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import pl.nordetec.ssw.SswMod;
import pl.nordetec.ssw.block.BeskarFurnaceBlock;
import pl.nordetec.ssw.block.BeskarFurnaceBlockEntity;
import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.block.SswForceLightBlock;
import pl.nordetec.ssw.config.SswGameplayConfig;
import pl.nordetec.ssw.force.ForceCommands;
import pl.nordetec.ssw.force.ForceKarmaSystem;
import pl.nordetec.ssw.force.ForceLightningNetworkBridge;
import pl.nordetec.ssw.force.ForceNetworkBridge;
import pl.nordetec.ssw.force.ForcePoseNetworkBridge;
import pl.nordetec.ssw.force.ForceSystem;
import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.HiltPartItem;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LegacyMigratingItem;
import pl.nordetec.ssw.menu.SaberForgeMenu;
import pl.nordetec.ssw.neoforge.network.NeoForgeNetwork;
import pl.nordetec.ssw.recipe.BeskarSmeltingRecipe;
import pl.nordetec.ssw.sound.SswSounds;

/**
 * The mod loader constructs this class, and the id given here is the same namespace every register
 * below uses.
 */
@Mod("ssw")
public final class SswNeoForge {
    /**
     * A register only records suppliers here. The objects are created later, during registry
     * events, and only because the constructor attaches each register to the mod bus.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ssw");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ssw");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ssw");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ssw");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ssw");
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "ssw");
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "ssw");
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "ssw");

    /**
     * The supplier returns the existing static instance from BeskarSmeltingRecipe instead of
     * building a new one, so the registered type and serializer are the same objects that class
     * refers to.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<BeskarSmeltingRecipe>> BESKAR_SMELTING_TYPE =
            RECIPE_TYPES.register("beskar_smelting", () -> BeskarSmeltingRecipe.TYPE);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BeskarSmeltingRecipe>> BESKAR_SMELTING_SERIALIZER =
            RECIPE_SERIALIZERS.register("beskar_smelting", () -> BeskarSmeltingRecipe.SERIALIZER);

    /**
     * Each holder's get() yields the matching SswSounds event once registration has run, and the
     * string is the registry path under "ssw".
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_HUM = SOUNDS.register("lightsaber_hum", () -> SswSounds.LIGHTSABER_HUM);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_IN = SOUNDS.register("lightsaber_in", () -> SswSounds.LIGHTSABER_IN);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT = SOUNDS.register("lightsaber_out", () -> SswSounds.LIGHTSABER_OUT);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_SWING = SOUNDS.register("lightsaber_swing", () -> SswSounds.LIGHTSABER_SWING);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_IN_1 = SOUNDS.register("lightsaber_in_1", () -> SswSounds.LIGHTSABER_IN_1);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_IN_2 = SOUNDS.register("lightsaber_in_2", () -> SswSounds.LIGHTSABER_IN_2);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_1 = SOUNDS.register("lightsaber_out_1", () -> SswSounds.LIGHTSABER_OUT_1);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_2 = SOUNDS.register("lightsaber_out_2", () -> SswSounds.LIGHTSABER_OUT_2);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_3 = SOUNDS.register("lightsaber_out_3", () -> SswSounds.LIGHTSABER_OUT_3);
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_4 = SOUNDS.register("lightsaber_out_4", () -> SswSounds.LIGHTSABER_OUT_4);

    static {
        // Static initializers run in textual order, so these profile sounds are added after the
        // ten named ones above and before any item. Only the path of each id is kept, so every
        // entry lands in the "ssw" namespace whatever namespace its key had.
        SswSounds.profileEvents().forEach((soundId, soundEvent) ->
                SOUNDS.register(soundId.getPath(), () -> soundEvent));
    }

    /**
     * The plain kyber crystal uses the one-argument constructor with default stacking. The onyx
     * variant passes KyberCrystalData.ONYX and is limited to one per stack.
     */
    public static final DeferredItem<Item> KYBER_CRYSTAL = ITEMS.register("kyber_crystal", () -> new KyberCrystalItem(new Item.Properties()));
    public static final DeferredItem<Item> ONYX_KYBER_CRYSTAL = ITEMS.register(
            "onyx_kyber_crystal",
            () -> new KyberCrystalItem(new Item.Properties().stacksTo(1), KyberCrystalData.ONYX));
    /**
     * These are vanilla Item instances with no behaviour of their own, used only as materials.
     */
    public static final DeferredItem<Item> IMPERIAL_CREDIT = ITEMS.register("imperial_credit", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> BESKAR_PLATE = ITEMS.register("beskar_plate", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> BESKAR_INGOT = ITEMS.register("beskar_ingot", () -> new Item(new Item.Properties()));
    /**
     * Each legacy entry keeps an old registry path alive as a LegacyMigratingItem that carries the
     * path of a current item. Every target named here is registered later in this class. Only the
     * plaque stays stackable, and the eight hilt-part entries are limited to one per stack.
     */
    public static final DeferredItem<Item> LEGACY_BESKAR_PLAQUE = legacy("beskar_plaque", "beskar_plate", false);
    public static final DeferredItem<Item> LEGACY_FULCRUM_EMITTER = legacy("fulcrum_emitter", "snips_emitter", true);
    public static final DeferredItem<Item> LEGACY_FULCRUM_SWITCH = legacy("fulcrum_switch", "snips_switch", true);
    public static final DeferredItem<Item> LEGACY_FULCRUM_GRIP = legacy("fulcrum_grip", "snips_grip", true);
    public static final DeferredItem<Item> LEGACY_FULCRUM_POMMEL = legacy("fulcrum_pommel", "snips_pommel", true);
    public static final DeferredItem<Item> LEGACY_NEGOTIATOR_EMITTER = legacy("negotiator_emitter", "protector_emitter", true);
    public static final DeferredItem<Item> LEGACY_NEGOTIATOR_SWITCH = legacy("negotiator_switch", "protector_switch", true);
    public static final DeferredItem<Item> LEGACY_NEGOTIATOR_GRIP = legacy("negotiator_grip", "protector_grip", true);
    public static final DeferredItem<Item> LEGACY_NEGOTIATOR_POMMEL = legacy("negotiator_pommel", "protector_pommel", true);
    /**
     * The registry path is "lightsaber", not the field name, and that path is what data files and
     * commands refer to.
     */
    public static final DeferredItem<Item> ANAKIN_LIGHTSABER = ITEMS.register("lightsaber", () -> new AnakinLightsaberItem(new Item.Properties()));
    /**
     * Hilt parts are all HiltPartItem with default properties. The creative tab groups them into
     * sets of emitter, switch, grip and pommel.
     */
    public static final DeferredItem<Item> BLADE_EMITTER = ITEMS.register("blade_emitter", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> SHROUDED_EMITTER = ITEMS.register("shrouded_emitter", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> PRECISION_EMITTER = ITEMS.register("precision_emitter", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> CONTROL_BOX_SWITCH = ITEMS.register("control_box_switch", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> RING_SWITCH = ITEMS.register("ring_switch", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> SLIM_SWITCH = ITEMS.register("slim_switch", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> RIDGED_GRIP = ITEMS.register("ridged_grip", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> LEATHER_GRIP = ITEMS.register("leather_grip", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> ALLOY_GRIP = ITEMS.register("alloy_grip", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> RING_POMMEL = ITEMS.register("ring_pommel", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> VENTED_POMMEL = ITEMS.register("vented_pommel", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> CAPPED_POMMEL = ITEMS.register("capped_pommel", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> SNIPS_EMITTER = ITEMS.register("snips_emitter", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> PROTECTOR_EMITTER = ITEMS.register("protector_emitter", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> SNIPS_SWITCH = ITEMS.register("snips_switch", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> PROTECTOR_SWITCH = ITEMS.register("protector_switch", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> SNIPS_GRIP = ITEMS.register("snips_grip", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> PROTECTOR_GRIP = ITEMS.register("protector_grip", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> SNIPS_POMMEL = ITEMS.register("snips_pommel", () -> new HiltPartItem(new Item.Properties()));
    public static final DeferredItem<Item> PROTECTOR_POMMEL = ITEMS.register("protector_pommel", () -> new HiltPartItem(new Item.Properties()));
    /**
     * These crafting components are plain items with default stacking.
     */
    public static final DeferredItem<Item> FOCUSING_LENS = ITEMS.register("focusing_lens", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> DIATIUM_POWER_CELL = ITEMS.register("diatium_power_cell", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> POWER_FIELD_CONDUCTOR = ITEMS.register("power_field_conductor", () -> new Item(new Item.Properties()));
    /**
     * The hilt is limited to one per stack and is not listed in the creative tab.
     */
    public static final DeferredItem<Item> ANAKIN_HILT = ITEMS.register("anakin_hilt", () -> new Item(new Item.Properties().stacksTo(1)));
    /**
     * The path "saber_workbench" is reused for the block item, menu type and block entity type.
     * This causes no conflict because each lives in a different registry. noOcclusion stops the
     * block from hiding neighbouring faces.
     */
    public static final DeferredBlock<SaberForgeBlock> SABER_FORGE = BLOCKS.register("saber_workbench", () -> new SaberForgeBlock(BlockBehaviour.Properties.of()
            .strength(4.5F, 8.0F).sound(SoundType.METAL).noOcclusion()));
    /**
     * Calling SABER_FORGE.get() inside the supplier works because NeoForge registers blocks before
     * items, so the block exists by the time this supplier runs.
     */
    public static final DeferredItem<BlockItem> SABER_FORGE_ITEM = ITEMS.register("saber_workbench", () -> new BlockItem(SABER_FORGE.get(), new Item.Properties()));
    /**
     * requiresCorrectToolForDrops means the furnace drops nothing unless it is mined with a
     * suitable tool. Which tool counts is decided by block tags, not here.
     */
    public static final DeferredBlock<BeskarFurnaceBlock> BESKAR_FURNACE = BLOCKS.register("beskar_furnace", () -> new BeskarFurnaceBlock(BlockBehaviour.Properties.of()
            .strength(4.5F, 8.0F).requiresCorrectToolForDrops().sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> BESKAR_FURNACE_ITEM = ITEMS.register("beskar_furnace", () -> new BlockItem(BESKAR_FURNACE.get(), new Item.Properties()));
    /**
     * The ore has hardness 3.5 and blast resistance 4.0 and uses the amethyst sound set.
     */
    public static final DeferredBlock<Block> KYBER_CRYSTAL_ORE = BLOCKS.register("kyber_crystal_ore", () -> new Block(BlockBehaviour.Properties.of()
            .strength(3.5F, 4.0F).requiresCorrectToolForDrops().sound(SoundType.AMETHYST)));
    /**
     * The force light behaves like air: it can be replaced, has no collision or occlusion, breaks
     * instantly at strength 0 and has no loot table. Its lightLevel function returns 0 for every
     * state, so these properties give it no light of their own. It gets no block item in this
     * class.
     */
    public static final DeferredBlock<SswForceLightBlock> FORCE_LIGHT = BLOCKS.register("force_light", () -> new SswForceLightBlock(BlockBehaviour.Properties.of()
            .replaceable()
            .noCollission()
            .noOcclusion()
            .air()
            .lightLevel(state -> 0)
            .strength(0.0F)
            .noLootTable()));
    /**
     * Registered after FORCE_LIGHT, but the order among item entries does not depend on block
     * order because block registration has finished before any item supplier runs.
     */
    public static final DeferredItem<BlockItem> KYBER_CRYSTAL_ORE_ITEM = ITEMS.register("kyber_crystal_ore", () -> new BlockItem(KYBER_CRYSTAL_ORE.get(), new Item.Properties()));
    /**
     * The menu factory is the SaberForgeMenu constructor reference. DEFAULT_FLAGS makes the menu
     * type available without any experimental feature flag.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SaberForgeMenu>> SABER_FORGE_MENU = MENUS.register("saber_workbench", () -> new MenuType<>(SaberForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * SABER_FORGE is the only valid block, so block entities of this type belong only to the
     * workbench. Passing null to build means no data-fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SaberForgeBlockEntity>> SABER_FORGE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("saber_workbench", () -> BlockEntityType.Builder.of(SaberForgeBlockEntity::new, SABER_FORGE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BeskarFurnaceBlockEntity>> BESKAR_FURNACE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("beskar_furnace", () -> BlockEntityType.Builder.of(BeskarFurnaceBlockEntity::new, BESKAR_FURNACE.get()).build(null));
    /**
     * The tab is registered as ssw:main. Its title uses a translation key, and the icon supplier
     * defers KYBER_CRYSTAL.get() until the icon is first needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SSW_TAB = TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.ssw.main"))
            .icon(() -> new ItemStack(KYBER_CRYSTAL.get()))
            .displayItems((parameters, output) -> {
                // Items appear in the tab in this order. The nine legacy items, the lightsaber and
                // the hilt are not listed, so they can only be obtained some other way.
                output.accept(KYBER_CRYSTAL.get());
                output.accept(ONYX_KYBER_CRYSTAL.get());
                output.accept(IMPERIAL_CREDIT.get());
                output.accept(BESKAR_PLATE.get());
                output.accept(BESKAR_INGOT.get());
                output.accept(BESKAR_FURNACE_ITEM.get());
                output.accept(KYBER_CRYSTAL_ORE_ITEM.get());
                output.accept(BLADE_EMITTER.get());
                output.accept(CONTROL_BOX_SWITCH.get());
                output.accept(RIDGED_GRIP.get());
                output.accept(RING_POMMEL.get());
                output.accept(SHROUDED_EMITTER.get());
                output.accept(RING_SWITCH.get());
                output.accept(LEATHER_GRIP.get());
                output.accept(VENTED_POMMEL.get());
                output.accept(PRECISION_EMITTER.get());
                output.accept(SLIM_SWITCH.get());
                output.accept(ALLOY_GRIP.get());
                output.accept(CAPPED_POMMEL.get());
                output.accept(SNIPS_EMITTER.get());
                output.accept(SNIPS_SWITCH.get());
                output.accept(SNIPS_GRIP.get());
                output.accept(SNIPS_POMMEL.get());
                output.accept(PROTECTOR_EMITTER.get());
                output.accept(PROTECTOR_SWITCH.get());
                output.accept(PROTECTOR_GRIP.get());
                output.accept(PROTECTOR_POMMEL.get());
                output.accept(FOCUSING_LENS.get());
                output.accept(DIATIUM_POWER_CELL.get());
                output.accept(POWER_FIELD_CONDUCTOR.get());
                output.accept(SABER_FORGE_ITEM.get());
            })
            .build());

    /**
     * The supplier builds a fresh Properties object each time it runs and applies stacksTo(1) only
     * when singleStack is true. For example, legacy("fulcrum_grip", "snips_grip", true) registers
     * ssw:fulcrum_grip with a stack size of 1 carrying the path "snips_grip". Static field
     * initializers call this method, which depends on ITEMS being declared above them; otherwise
     * ITEMS would still be null at that point.
     */
    private static DeferredItem<Item> legacy(String oldPath, String targetPath, boolean singleStack) {
        return ITEMS.register(oldPath, () -> {
            Item.Properties properties = new Item.Properties();
            if (singleStack) {
                properties.stacksTo(1);
            }
            return new LegacyMigratingItem(properties, targetPath);
        });
    }

    /**
     * FML injects the mod bus and physical side. The order of the steps below matters because
     * registers must be attached before the bus fires registry events.
     */
    public SswNeoForge(IEventBus modBus, Dist dist) {
        // Config is loaded from the game directory first, so every later step here and
        // SswMod.initialize run after it is available.
        SswGameplayConfig.initialize(FMLPaths.GAMEDIR.get());
        // A register that is never attached to the mod bus creates none of its entries, and get()
        // on its holders then fails.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TABS.register(modBus);
        MENUS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        SOUNDS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        // These calls pass holders rather than values because the registries are not populated
        // yet. The receiving classes can resolve them after registration.
        SaberForgeMenu.setMenuType(SABER_FORGE_MENU);
        SaberForgeBlockEntity.setType(SABER_FORGE_BLOCK_ENTITY);
        BeskarFurnaceBlockEntity.setType(BESKAR_FURNACE_BLOCK_ENTITY);
        // The network is set up on the mod bus before the force bridges receive NeoForgeNetwork
        // method references as their senders for state, pose and lightning updates.
        NeoForgeNetwork.initialize(modBus);
        ForceNetworkBridge.setSender(NeoForgeNetwork::sendState);
        ForcePoseNetworkBridge.setSender(NeoForgeNetwork::sendPose);
        ForceLightningNetworkBridge.setSender(NeoForgeNetwork::sendLightning);
        // ForceSystem.tick runs once at the end of every server tick with that tick's server.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> ForceSystem.tick(event.getServer()));
        // On server stop, ForceSystem.shutdown runs with the stopping server.
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> ForceSystem.shutdown(event.getServer()));
        // Per-player force cleanup runs only when the dying entity is a ServerPlayer, and it
        // happens before karma handling. Karma is processed for every living death, players or
        // not, along with its damage source.
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
            ForceKarmaSystem.onLivingDeath(event.getEntity(), event.getSource());
        });
        // Respawn, logout and dimension change trigger the same per-player cleanup as death. The
        // instanceof pattern narrows each case to ServerPlayer and ignores any other player type.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
        });
        // Force commands are added to the dispatcher each time the command registration event
        // fires.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> ForceCommands.register(event.getDispatcher()));
        // Client setup is reached only on the client distribution, so a dedicated server never
        // runs SswNeoForgeClient.initialize.
        if (dist == Dist.CLIENT) {
            SswNeoForgeClient.initialize(modBus);
        }
        // Shared initialization runs last, after config, registers, network senders and listeners
        // are all in place.
        SswMod.initialize();
    }
}
