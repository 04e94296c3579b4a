/*
 * Declares the blocks, items, block entity type, menu, sound events and creative tab of the "ssw"
 * namespace through deferred registers, and wires the mod together at load. The static fields only
 * queue suppliers. Nothing is built until the constructor attaches each register to the mod bus
 * and the registry events run them, which is why cross-references such as SABER_FORGE.get() sit
 * inside suppliers. The constructor then hands the menu and block entity holders to their classes
 * and installs the network senders for the force bridges. It also hooks server events into
 * ForceSystem, ForceKarmaSystem and ForceCommands, and starts client setup only on the client.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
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
import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.block.SswForceLightBlock;
import pl.nordetec.ssw.force.ForceCommands;
import pl.nordetec.ssw.force.ForceKarmaSystem;
import pl.nordetec.ssw.force.ForceNetworkBridge;
import pl.nordetec.ssw.force.ForcePoseNetworkBridge;
import pl.nordetec.ssw.force.ForceSystem;
import pl.nordetec.ssw.item.AnakinLightsaberItem;
import pl.nordetec.ssw.item.HiltPartItem;
import pl.nordetec.ssw.item.KyberCrystalData;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.menu.SaberForgeMenu;
import pl.nordetec.ssw.neoforge.network.NeoForgeNetwork;
import pl.nordetec.ssw.sound.SswSounds;

/**
 * NeoForge builds this class once at load and passes the mod event bus and the physical side to
 * the constructor; every register below uses the "ssw" namespace, so ids read ssw:<path>.
 */
@Mod("ssw")
public final class SswNeoForge {
    /**
     * The specialised item and block registers make register() return DeferredItem and
     * DeferredBlock holders; one path may appear in several registers, as "saber_workbench" does,
     * because each register targets a separate registry.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ssw");
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ssw");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            "ssw"
    );
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            Registries.MENU,
            "ssw"
    );
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "ssw"
    );
    /**
     * Holds the fixed lightsaber sounds below plus the per-profile events from the static block,
     * which runs during class initialization and therefore before the constructor attaches SOUNDS
     * to the mod bus; DeferredRegister accepts new entries only until its registry event has
     * fired.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            Registries.SOUND_EVENT,
            "ssw"
    );

    /**
     * Each supplier returns an event object already built in SswSounds rather than creating a new
     * one, so the shared code and the registry hold the same instance.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_HUM = SOUNDS.register(
            "lightsaber_hum",
            () -> SswSounds.LIGHTSABER_HUM
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_IN = SOUNDS.register(
            "lightsaber_in",
            () -> SswSounds.LIGHTSABER_IN
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT = SOUNDS.register(
            "lightsaber_out",
            () -> SswSounds.LIGHTSABER_OUT
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_SWING = SOUNDS.register(
            "lightsaber_swing",
            () -> SswSounds.LIGHTSABER_SWING
    );
    /**
     * The numbered variants are separate entries from the unnumbered ones and each needs its own
     * path, since a register rejects a duplicate name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_IN_1 = SOUNDS.register(
            "lightsaber_in_1",
            () -> SswSounds.LIGHTSABER_IN_1
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_IN_2 = SOUNDS.register(
            "lightsaber_in_2",
            () -> SswSounds.LIGHTSABER_IN_2
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_1 = SOUNDS.register(
            "lightsaber_out_1",
            () -> SswSounds.LIGHTSABER_OUT_1
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_2 = SOUNDS.register(
            "lightsaber_out_2",
            () -> SswSounds.LIGHTSABER_OUT_2
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_3 = SOUNDS.register(
            "lightsaber_out_3",
            () -> SswSounds.LIGHTSABER_OUT_3
    );
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTSABER_OUT_4 = SOUNDS.register(
            "lightsaber_out_4",
            () -> SswSounds.LIGHTSABER_OUT_4
    );

    static {
        // Per-profile sound events are registered under their own id paths.
        SswSounds.profileEvents().forEach((soundId, soundEvent) -> SOUNDS.register(soundId.getPath(), () -> soundEvent));
    }

    /**
     * The ordinary crystal uses the one-argument constructor, while the onyx crystal below passes
     * KyberCrystalData.ONYX and is limited to stacks of one.
     */
    public static final DeferredItem<Item> KYBER_CRYSTAL = ITEMS.register(
            "kyber_crystal",
            () -> new KyberCrystalItem(new Item.Properties())
    );
    public static final DeferredItem<Item> ONYX_KYBER_CRYSTAL = ITEMS.register(
            "onyx_kyber_crystal",
            () -> new KyberCrystalItem(new Item.Properties().stacksTo(1), KyberCrystalData.ONYX)
    );
    /**
     * Plain items with default properties, so they stack to 64 and have no use action of their
     * own.
     */
    public static final DeferredItem<Item> IMPERIAL_CREDIT = ITEMS.register(
            "imperial_credit",
            () -> new Item(new Item.Properties())
    );
    public static final DeferredItem<Item> BESKAR_PLAQUE = ITEMS.register(
            "beskar_plaque",
            () -> new Item(new Item.Properties())
    );
    /**
     * The field name and the registry path differ: the id is ssw:lightsaber, which models,
     * translations and the color handler in SswNeoForgeClient resolve against; this item is not
     * added to the creative tab below.
     */
    public static final DeferredItem<Item> ANAKIN_LIGHTSABER = ITEMS.register(
            "lightsaber",
            () -> new AnakinLightsaberItem(new Item.Properties())
    );
    /**
     * Every emitter, switch, grip and pommel piece is a HiltPartItem with default properties, and
     * nothing in this file tells them apart except their registry id.
     */
    public static final DeferredItem<Item> BLADE_EMITTER = ITEMS.register(
            "blade_emitter",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> SHROUDED_EMITTER = ITEMS.register(
            "shrouded_emitter",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> PRECISION_EMITTER = ITEMS.register(
            "precision_emitter",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> CONTROL_BOX_SWITCH = ITEMS.register(
            "control_box_switch",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> RING_SWITCH = ITEMS.register(
            "ring_switch",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> SLIM_SWITCH = ITEMS.register(
            "slim_switch",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> RIDGED_GRIP = ITEMS.register(
            "ridged_grip",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> LEATHER_GRIP = ITEMS.register(
            "leather_grip",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> ALLOY_GRIP = ITEMS.register(
            "alloy_grip",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> RING_POMMEL = ITEMS.register(
            "ring_pommel",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> VENTED_POMMEL = ITEMS.register(
            "vented_pommel",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> CAPPED_POMMEL = ITEMS.register(
            "capped_pommel",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> FULCRUM_EMITTER = ITEMS.register(
            "fulcrum_emitter",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> NEGOTIATOR_EMITTER = ITEMS.register(
            "negotiator_emitter",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> FULCRUM_SWITCH = ITEMS.register(
            "fulcrum_switch",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> NEGOTIATOR_SWITCH = ITEMS.register(
            "negotiator_switch",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> FULCRUM_GRIP = ITEMS.register(
            "fulcrum_grip",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> NEGOTIATOR_GRIP = ITEMS.register(
            "negotiator_grip",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> FULCRUM_POMMEL = ITEMS.register(
            "fulcrum_pommel",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> NEGOTIATOR_POMMEL = ITEMS.register(
            "negotiator_pommel",
            () -> new HiltPartItem(new Item.Properties())
    );
    public static final DeferredItem<Item> FOCUSING_LENS = ITEMS.register(
            "focusing_lens",
            () -> new Item(new Item.Properties())
    );
    public static final DeferredItem<Item> DIATIUM_POWER_CELL = ITEMS.register(
            "diatium_power_cell",
            () -> new Item(new Item.Properties())
    );
    public static final DeferredItem<Item> POWER_FIELD_CONDUCTOR = ITEMS.register(
            "power_field_conductor",
            () -> new Item(new Item.Properties())
    );
    /**
     * Unlike the hilt pieces above, it is a plain Item limited to one per stack, and it is left
     * out of the creative tab.
     */
    public static final DeferredItem<Item> ANAKIN_HILT = ITEMS.register(
            "anakin_hilt",
            () -> new Item(new Item.Properties().stacksTo(1))
    );

    /**
     * Hardness 4.5 and blast resistance 8.0; noOcclusion keeps neighbouring faces from being
     * culled against this block.
     */
    public static final DeferredBlock<SaberForgeBlock> SABER_FORGE = BLOCKS.register(
            "saber_workbench",
            () -> new SaberForgeBlock(BlockBehaviour.Properties.of()
                    .strength(4.5F, 8.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion())
    );
    /**
     * SABER_FORGE.get() is resolved only when the supplier runs, which works because blocks are
     * registered before items.
     */
    public static final DeferredItem<BlockItem> SABER_FORGE_ITEM = ITEMS.register(
            "saber_workbench",
            () -> new BlockItem(SABER_FORGE.get(), new Item.Properties())
    );
    /**
     * Hardness 3.5, resistance 4.0; with requiresCorrectToolForDrops the block drops nothing
     * unless it is mined with a tool the game counts as correct for it.
     */
    public static final DeferredBlock<Block> KYBER_CRYSTAL_ORE = BLOCKS.register(
            "kyber_crystal_ore",
            () -> new Block(BlockBehaviour.Properties.of()
                    .strength(3.5F, 4.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.AMETHYST))
    );
    /**
     * Configured to act like air: placement can replace it, it has no collision, is flagged as
     * air, breaks instantly and drops nothing. The light function returns 0 for every state. No
     * BlockItem is registered for it, so it cannot be held or picked from the creative tab.
     */
    public static final DeferredBlock<SswForceLightBlock> FORCE_LIGHT = BLOCKS.register(
            "force_light",
            () -> new SswForceLightBlock(BlockBehaviour.Properties.of()
                    .replaceable()
                    .noCollission()
                    .noOcclusion()
                    .air()
                    .lightLevel(state -> 0)
                    .strength(0.0F)
                    .noLootTable())
    );
    public static final DeferredItem<BlockItem> KYBER_CRYSTAL_ORE_ITEM = ITEMS.register(
            "kyber_crystal_ore",
            () -> new BlockItem(KYBER_CRYSTAL_ORE.get(), new Item.Properties())
    );
    /**
     * SaberForgeMenu::new is the factory the client uses to build the menu from a window id and
     * inventory; DEFAULT_FLAGS makes the menu available without any experimental feature flag.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SaberForgeMenu>> SABER_FORGE_MENU = MENUS.register(
            "saber_workbench",
            () -> new MenuType<>(SaberForgeMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
    /**
     * Binds the block entity to the saber forge block alone; build(null) supplies no data fixer
     * type. Resolving SABER_FORGE inside the supplier relies on blocks being registered first.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SaberForgeBlockEntity>> SABER_FORGE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register(
            "saber_workbench",
            () -> BlockEntityType.Builder.of(SaberForgeBlockEntity::new, SABER_FORGE.get()).build(null)
    );
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SSW_TAB = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ssw.main"))
                    .icon(() -> new ItemStack(KYBER_CRYSTAL.get()))
                    .displayItems((parameters, output) -> {
                        // The order of the accept calls is the order the tab shows; the lightsaber
                        // and anakin_hilt are not listed, so they never appear in this tab.
                        output.accept(KYBER_CRYSTAL.get());
                        output.accept(ONYX_KYBER_CRYSTAL.get());
                        output.accept(IMPERIAL_CREDIT.get());
                        output.accept(BESKAR_PLAQUE.get());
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
                        output.accept(FULCRUM_EMITTER.get());
                        output.accept(FULCRUM_SWITCH.get());
                        output.accept(FULCRUM_GRIP.get());
                        output.accept(FULCRUM_POMMEL.get());
                        output.accept(NEGOTIATOR_EMITTER.get());
                        output.accept(NEGOTIATOR_SWITCH.get());
                        output.accept(NEGOTIATOR_GRIP.get());
                        output.accept(NEGOTIATOR_POMMEL.get());
                        output.accept(FOCUSING_LENS.get());
                        output.accept(DIATIUM_POWER_CELL.get());
                        output.accept(POWER_FIELD_CONDUCTOR.get());
                        output.accept(SABER_FORGE_ITEM.get());
                    })
                    .build()
    );

    /**
     * Attaching each register to modBus is what lets NeoForge fire its registry events; until then
     * every holder above is unbound and calling get() on it throws.
     */
    public SswNeoForge(IEventBus modBus, Dist dist) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TABS.register(modBus);
        MENUS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        SOUNDS.register(modBus);
        // The holders are passed rather than their values, because the menu type and block entity
        // type do not exist yet during construction.
        SaberForgeMenu.setMenuType(SABER_FORGE_MENU);
        SaberForgeBlockEntity.setType(SABER_FORGE_BLOCK_ENTITY);
        // NeoForgeNetwork's send methods become the callbacks that ForceNetworkBridge and
        // ForcePoseNetworkBridge invoke for state and pose updates.
        NeoForgeNetwork.initialize(modBus);
        ForceNetworkBridge.setSender(NeoForgeNetwork::sendState);
        ForcePoseNetworkBridge.setSender(NeoForgeNetwork::sendPose);
        // These listeners go on the game bus, not the mod bus; ForceSystem.tick runs after every
        // server tick, and shutdown runs as the server stops.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> ForceSystem.tick(event.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> ForceSystem.shutdown(event.getServer()));
        // Every living death reaches the karma hook with its damage source, but force state is
        // cleared only when the dying entity is a server player.
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
            ForceKarmaSystem.onLivingDeath(event.getEntity(), event.getSource());
        });
        // Logout, dimension change and respawn each clear a server player's force state through
        // the same cleanupPlayer call as death.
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
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
        });
        // Runs each time the server builds its command dispatcher and adds the force commands to
        // it.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> ForceCommands.register(event.getDispatcher()));
        // The client class is referenced only on the physical client, so a dedicated server never
        // loads it or the client-only classes it imports.
        if (dist == Dist.CLIENT) {
            SswNeoForgeClient.initialize(modBus);
        }
        SswMod.initialize();
    }
}
