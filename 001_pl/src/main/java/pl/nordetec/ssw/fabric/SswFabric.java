/*
 * Sets the mod up under Fabric. The static fields build each item and block object when the class
 * loads, and onInitialize then registers them under the "ssw" namespace, along with recipe, menu,
 * sound, block-entity and creative-tab entries. It registers four network payload types and gives
 * the force bridges lambdas that send through Fabric, so the shared force code can reach clients
 * without calling Fabric itself. Server events are hooked so that ForceSystem is ticked, shut down
 * and cleared per player. The gameplay config loads first and SswMod.initialize runs last.
 */
package pl.nordetec.ssw.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.Registry;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;

import pl.nordetec.ssw.SswMod;
import pl.nordetec.ssw.block.BeskarFurnaceBlock;
import pl.nordetec.ssw.block.BeskarFurnaceBlockEntity;
import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.block.SswForceLightBlock;
import pl.nordetec.ssw.config.SswGameplayConfig;
import pl.nordetec.ssw.fabric.network.FabricActionPayload;
import pl.nordetec.ssw.fabric.network.FabricLightningPayload;
import pl.nordetec.ssw.fabric.network.FabricPosePayload;
import pl.nordetec.ssw.fabric.network.FabricSyncPayload;
import pl.nordetec.ssw.force.ForceAction;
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
import pl.nordetec.ssw.recipe.BeskarSmeltingRecipe;
import pl.nordetec.ssw.sound.SswSounds;

/**
 * Entry point that Fabric calls once through onInitialize. The final fields are only object
 * instances until that method registers them, and the three non-final type fields stay null until
 * it assigns them.
 */
public final class SswFabric implements ModInitializer {
    /**
     * Built without fixed crystal data, unlike ONYX_KYBER_CRYSTAL below. It is registered under
     * "kyber_crystal" and also supplies the creative tab's icon.
     */
    public static final Item KYBER_CRYSTAL = new KyberCrystalItem(new Item.Properties());
    /**
     * Capped at one per stack, with its colour fixed at onyx.
     */
    public static final Item ONYX_KYBER_CRYSTAL = new KyberCrystalItem(new Item.Properties().stacksTo(1), KyberCrystalData.ONYX);
    public static final Item IMPERIAL_CREDIT = new Item(new Item.Properties());
    public static final Item BESKAR_PLATE = new Item(new Item.Properties());
    public static final Item BESKAR_INGOT = new Item(new Item.Properties());
    /**
     * Registered as "beskar_plaque", with "beskar_plate" passed as its target path, which is the
     * id BESKAR_PLATE is registered under.
     */
    public static final Item LEGACY_BESKAR_PLAQUE = legacy("beskar_plate", false);
    /**
     * Each fulcrum item passes the matching "snips_*" path and each negotiator item passes the
     * matching "protector_*" path, all ids registered further down. The true argument caps each of
     * these stacks at one.
     */
    public static final Item LEGACY_FULCRUM_EMITTER = legacy("snips_emitter", true);
    public static final Item LEGACY_FULCRUM_SWITCH = legacy("snips_switch", true);
    public static final Item LEGACY_FULCRUM_GRIP = legacy("snips_grip", true);
    public static final Item LEGACY_FULCRUM_POMMEL = legacy("snips_pommel", true);
    public static final Item LEGACY_NEGOTIATOR_EMITTER = legacy("protector_emitter", true);
    public static final Item LEGACY_NEGOTIATOR_SWITCH = legacy("protector_switch", true);
    public static final Item LEGACY_NEGOTIATOR_GRIP = legacy("protector_grip", true);
    public static final Item LEGACY_NEGOTIATOR_POMMEL = legacy("protector_pommel", true);
    /**
     * Registered under the plain id "lightsaber", not through registerItem with a name that
     * matches the field.
     */
    public static final Item ANAKIN_LIGHTSABER =
            new AnakinLightsaberItem(new Item.Properties());
    public static final Item BLADE_EMITTER = new HiltPartItem(new Item.Properties());
    public static final Item SHROUDED_EMITTER = new HiltPartItem(new Item.Properties());
    public static final Item PRECISION_EMITTER = new HiltPartItem(new Item.Properties());
    public static final Item CONTROL_BOX_SWITCH = new HiltPartItem(new Item.Properties());
    public static final Item RING_SWITCH = new HiltPartItem(new Item.Properties());
    public static final Item SLIM_SWITCH = new HiltPartItem(new Item.Properties());
    public static final Item RIDGED_GRIP = new HiltPartItem(new Item.Properties());
    public static final Item LEATHER_GRIP = new HiltPartItem(new Item.Properties());
    public static final Item ALLOY_GRIP = new HiltPartItem(new Item.Properties());
    public static final Item RING_POMMEL = new HiltPartItem(new Item.Properties());
    public static final Item VENTED_POMMEL = new HiltPartItem(new Item.Properties());
    public static final Item CAPPED_POMMEL = new HiltPartItem(new Item.Properties());
    public static final Item SNIPS_EMITTER = new HiltPartItem(new Item.Properties());
    public static final Item PROTECTOR_EMITTER = new HiltPartItem(new Item.Properties());
    public static final Item SNIPS_SWITCH = new HiltPartItem(new Item.Properties());
    public static final Item PROTECTOR_SWITCH = new HiltPartItem(new Item.Properties());
    public static final Item SNIPS_GRIP = new HiltPartItem(new Item.Properties());
    public static final Item PROTECTOR_GRIP = new HiltPartItem(new Item.Properties());
    public static final Item SNIPS_POMMEL = new HiltPartItem(new Item.Properties());
    public static final Item PROTECTOR_POMMEL = new HiltPartItem(new Item.Properties());
    public static final Item FOCUSING_LENS = new Item(new Item.Properties());
    public static final Item DIATIUM_POWER_CELL = new Item(new Item.Properties());
    public static final Item POWER_FIELD_CONDUCTOR = new Item(new Item.Properties());
    public static final Item ANAKIN_HILT =
            new Item(new Item.Properties().stacksTo(1));
    /**
     * Hardness 4.5 and blast resistance 8.0. noOcclusion stops the block from hiding neighbouring
     * faces. It is registered under "saber_workbench", the same id as its menu and block entity.
     */
    public static final Block SABER_FORGE = new SaberForgeBlock(
            BlockBehaviour.Properties.of().strength(4.5f, 8.0f).sound(SoundType.METAL).noOcclusion());
    public static final Item SABER_FORGE_ITEM = new BlockItem(SABER_FORGE, new Item.Properties());
    /**
     * Same strength as the forge, but requiresCorrectToolForDrops means it drops only when mined
     * with the proper tool, and it keeps normal occlusion.
     */
    public static final Block BESKAR_FURNACE = new BeskarFurnaceBlock(
            BlockBehaviour.Properties.of().strength(4.5f, 8.0f).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Item BESKAR_FURNACE_ITEM = new BlockItem(BESKAR_FURNACE, new Item.Properties());
    public static final Block KYBER_CRYSTAL_ORE = new Block(
            BlockBehaviour.Properties.of().strength(3.5f, 4.0f).requiresCorrectToolForDrops().sound(SoundType.AMETHYST));
    /**
     * Configured like air: replaceable, no collision, no occlusion and no loot table. The
     * lightLevel function returns 0 for every state, so any light comes from SswForceLightBlock
     * itself. No item is made for it, so it can't be held or put in the tab.
     */
    public static final Block FORCE_LIGHT = new SswForceLightBlock(
            BlockBehaviour.Properties.of()
                    .replaceable()
                    .noCollission()
                    .noOcclusion()
                    .air()
                    .lightLevel(state -> 0)
                    .strength(0.0f)
                    .noLootTable()
    );
    public static final Item KYBER_CRYSTAL_ORE_ITEM = new BlockItem(KYBER_CRYSTAL_ORE, new Item.Properties());
    /**
     * Assigned in onInitialize. SaberForgeMenu reads it through a supplier, so a read before
     * registration would see null.
     */
    public static MenuType<SaberForgeMenu> SABER_FORGE_MENU;
    /**
     * Same pattern as the menu field: null until onInitialize registers the type and passes a
     * supplier to SaberForgeBlockEntity.
     */
    public static BlockEntityType<SaberForgeBlockEntity> SABER_FORGE_BLOCK_ENTITY;
    public static BlockEntityType<BeskarFurnaceBlockEntity> BESKAR_FURNACE_BLOCK_ENTITY;

    /**
     * Runs the whole registration in a fixed order. Objects that refer to others are registered
     * after them, such as block entity types after their blocks and block items after their
     * blocks.
     */
    @Override
    public void onInitialize() {
        // Runs before any registration, with the game directory passed in as its base path.
        SswGameplayConfig.initialize(FabricLoader.getInstance().getGameDir());
        // The recipe type and its serializer share the id "ssw:beskar_smelting", each in its own
        // registry.
        Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.fromNamespaceAndPath("ssw", "beskar_smelting"), BeskarSmeltingRecipe.TYPE);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.fromNamespaceAndPath("ssw", "beskar_smelting"), BeskarSmeltingRecipe.SERIALIZER);
        SABER_FORGE_MENU = Registry.register(BuiltInRegistries.MENU,
                ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"),
                new MenuType<>(SaberForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));
        // Passes a lambda rather than the value, so the menu class reads the static field whenever
        // it needs the type.
        SaberForgeMenu.setMenuType(() -> SABER_FORGE_MENU);

        // Payload types must be registered with their codecs before a receiver is attached or
        // anything is sent. Action goes client to server, and the other three go server to client.
        PayloadTypeRegistry.playC2S().register(FabricActionPayload.TYPE, FabricActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FabricSyncPayload.TYPE, FabricSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FabricPosePayload.TYPE, FabricPosePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FabricLightningPayload.TYPE, FabricLightningPayload.CODEC);
        // The incoming action id is mapped with ForceAction.byId, and the result goes straight to
        // ForceSystem with the sending player.
        ServerPlayNetworking.registerGlobalReceiver(FabricActionPayload.TYPE,
                (payload, context) -> ForceSystem.handleAction(context.player(), ForceAction.byId(payload.actionId())));

        // Sync snapshots go only to the player they describe, unlike the pose and lightning
        // payloads below, which are also sent to every tracker.
        ForceNetworkBridge.setSender((player, snapshot) ->
                ServerPlayNetworking.send(player, new FabricSyncPayload(snapshot)));
        ForcePoseNetworkBridge.setSender((player, pose, durationTicks) -> {
            // getId of the player goes into the payload so each receiver can tell which
            // player the pose belongs to.
            FabricPosePayload payload = new FabricPosePayload(player.getId(), pose, durationTicks);
            // The owner gets the payload first, then every player tracking them. The inequality
            // check stops the owner from getting it twice if they show up among the trackers.
            ServerPlayNetworking.send(player, payload);
            for (ServerPlayer observer : PlayerLookup.tracking(player)) {
                if (observer != player) ServerPlayNetworking.send(observer, payload);
            }
        });
        // Same fan-out as the pose sender. The owner's entity id is placed ahead of the source and
        // target ids, and the seed and fromHand values are passed through unchanged.
        ForceLightningNetworkBridge.setSender((owner, sourceId, targetId, durationTicks, seed, fromHand) -> {
            FabricLightningPayload payload = new FabricLightningPayload(owner.getId(), sourceId, targetId, durationTicks, seed, fromHand);
            ServerPlayNetworking.send(owner, payload);
            for (ServerPlayer observer : PlayerLookup.tracking(owner)) {
                if (observer != owner) ServerPlayNetworking.send(observer, payload);
            }
        });

        // ForceSystem.tick runs once at the end of each server tick.
        ServerTickEvents.END_SERVER_TICK.register(ForceSystem::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(ForceSystem::shutdown);
        // Per-player force state is cleared on disconnect, respawn, dimension change and death.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ForceSystem.cleanupPlayer(handler.getPlayer()));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Respawn creates a new player object, so both the old and the new instance are
            // cleared.
            ForceSystem.cleanupPlayer(oldPlayer);
            ForceSystem.cleanupPlayer(newPlayer);
        });
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) ->
                ForceSystem.cleanupPlayer(player));
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Only players get cleanup, but every living entity's death is passed on to the karma
            // system, after the cleanup.
            if (entity instanceof ServerPlayer player) {
                ForceSystem.cleanupPlayer(player);
            }
            ForceKarmaSystem.onLivingDeath(entity, source);
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ForceCommands.register(dispatcher));

        // Used only at the kyber crystal's registration, which gives the same id that
        // registerItem("kyber_crystal", ...) would.
        ResourceLocation crystalId = ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal");
        // Each named lightsaber sound is registered under its own id constant from SswSounds.
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_HUM_ID, SswSounds.LIGHTSABER_HUM);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_IN_ID, SswSounds.LIGHTSABER_IN);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_OUT_ID, SswSounds.LIGHTSABER_OUT);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_SWING_ID, SswSounds.LIGHTSABER_SWING);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_IN_1_ID, SswSounds.LIGHTSABER_IN_1);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_IN_2_ID, SswSounds.LIGHTSABER_IN_2);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_OUT_1_ID, SswSounds.LIGHTSABER_OUT_1);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_OUT_2_ID, SswSounds.LIGHTSABER_OUT_2);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_OUT_3_ID, SswSounds.LIGHTSABER_OUT_3);
        Registry.register(BuiltInRegistries.SOUND_EVENT, SswSounds.LIGHTSABER_OUT_4_ID, SswSounds.LIGHTSABER_OUT_4);
        // Each entry of the profile map is registered with its key as the id.
        SswSounds.profileEvents().forEach((soundId, soundEvent) ->
                Registry.register(BuiltInRegistries.SOUND_EVENT, soundId, soundEvent));
        Registry.register(BuiltInRegistries.ITEM, crystalId, KYBER_CRYSTAL);
        registerItem("onyx_kyber_crystal", ONYX_KYBER_CRYSTAL);
        registerItem("imperial_credit", IMPERIAL_CREDIT);
        registerItem("beskar_plate", BESKAR_PLATE);
        registerItem("beskar_ingot", BESKAR_INGOT);
        // These nine ids keep the legacy items registered. Each one points at a current item
        // through the target path given when it was built.
        registerItem("beskar_plaque", LEGACY_BESKAR_PLAQUE);
        registerItem("fulcrum_emitter", LEGACY_FULCRUM_EMITTER);
        registerItem("fulcrum_switch", LEGACY_FULCRUM_SWITCH);
        registerItem("fulcrum_grip", LEGACY_FULCRUM_GRIP);
        registerItem("fulcrum_pommel", LEGACY_FULCRUM_POMMEL);
        registerItem("negotiator_emitter", LEGACY_NEGOTIATOR_EMITTER);
        registerItem("negotiator_switch", LEGACY_NEGOTIATOR_SWITCH);
        registerItem("negotiator_grip", LEGACY_NEGOTIATOR_GRIP);
        registerItem("negotiator_pommel", LEGACY_NEGOTIATOR_POMMEL);
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ssw", "lightsaber"), ANAKIN_LIGHTSABER);
        registerItem("blade_emitter", BLADE_EMITTER);
        registerItem("shrouded_emitter", SHROUDED_EMITTER);
        registerItem("precision_emitter", PRECISION_EMITTER);
        registerItem("control_box_switch", CONTROL_BOX_SWITCH);
        registerItem("ring_switch", RING_SWITCH);
        registerItem("slim_switch", SLIM_SWITCH);
        registerItem("ridged_grip", RIDGED_GRIP);
        registerItem("leather_grip", LEATHER_GRIP);
        registerItem("alloy_grip", ALLOY_GRIP);
        registerItem("ring_pommel", RING_POMMEL);
        registerItem("vented_pommel", VENTED_POMMEL);
        registerItem("capped_pommel", CAPPED_POMMEL);
        registerItem("snips_emitter", SNIPS_EMITTER);
        registerItem("protector_emitter", PROTECTOR_EMITTER);
        registerItem("snips_switch", SNIPS_SWITCH);
        registerItem("protector_switch", PROTECTOR_SWITCH);
        registerItem("snips_grip", SNIPS_GRIP);
        registerItem("protector_grip", PROTECTOR_GRIP);
        registerItem("snips_pommel", SNIPS_POMMEL);
        registerItem("protector_pommel", PROTECTOR_POMMEL);
        registerItem("focusing_lens", FOCUSING_LENS);
        registerItem("diatium_power_cell", DIATIUM_POWER_CELL);
        registerItem("power_field_conductor", POWER_FIELD_CONDUCTOR);
        registerItem("anakin_hilt", ANAKIN_HILT);
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"), SABER_FORGE);
        // Builder.of ties the type to the saber forge block as its only valid block. build(null)
        // passes no data-fixer type.
        SABER_FORGE_BLOCK_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"),
                BlockEntityType.Builder.of(SaberForgeBlockEntity::new, SABER_FORGE).build(null));
        // Same supplier handoff as the menu type, done right after the static field is assigned.
        SaberForgeBlockEntity.setType(() -> SABER_FORGE_BLOCK_ENTITY);
        // The block item is registered after its block.
        registerItem("saber_workbench", SABER_FORGE_ITEM);
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "beskar_furnace"), BESKAR_FURNACE);
        BESKAR_FURNACE_BLOCK_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("ssw", "beskar_furnace"),
                BlockEntityType.Builder.of(BeskarFurnaceBlockEntity::new, BESKAR_FURNACE).build(null));
        BeskarFurnaceBlockEntity.setType(() -> BESKAR_FURNACE_BLOCK_ENTITY);
        registerItem("beskar_furnace", BESKAR_FURNACE_ITEM);
        // The ore block and the force light are registered here, but only the ore gets an item.
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal_ore"), KYBER_CRYSTAL_ORE);
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "force_light"), FORCE_LIGHT);
        registerItem("kyber_crystal_ore", KYBER_CRYSTAL_ORE_ITEM);
        // Biomes are picked by membership in the "ssw:has_kyber_crystal" tag, not by a fixed list.
        TagKey<Biome> kyberBiomes = TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("ssw", "has_kyber_crystal"));
        // The placed feature is referred to only by its key "ssw:kyber_crystal_ore", so it is
        // looked up in the registry and not taken from any object in this class. It is added to
        // the underground ores stage of each tagged biome.
        BiomeModifications.addFeature(
                BiomeSelectors.tag(kyberBiomes),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                ResourceKey.create(Registries.PLACED_FEATURE, ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal_ore"))
        );

        // The icon lambda builds a new kyber crystal stack each time it is called.
        CreativeModeTab tab = FabricItemGroup.builder()
                .title(Component.translatable("itemGroup.ssw.main"))
                .icon(() -> new ItemStack(KYBER_CRYSTAL))
                .displayItems((parameters, output) -> {
                    // Items appear in the tab in this order. Hilt parts are grouped into emitter,
                    // switch, grip and pommel sets. The legacy items, the lightsaber and the hilt
                    // are registered but left out of this tab.
                    output.accept(KYBER_CRYSTAL);
                    output.accept(ONYX_KYBER_CRYSTAL);
                    output.accept(IMPERIAL_CREDIT);
                    output.accept(BESKAR_PLATE);
                    output.accept(BESKAR_INGOT);
                    output.accept(BESKAR_FURNACE_ITEM);
                    output.accept(KYBER_CRYSTAL_ORE_ITEM);
                    output.accept(BLADE_EMITTER);
                    output.accept(CONTROL_BOX_SWITCH);
                    output.accept(RIDGED_GRIP);
                    output.accept(RING_POMMEL);
                    output.accept(SHROUDED_EMITTER);
                    output.accept(RING_SWITCH);
                    output.accept(LEATHER_GRIP);
                    output.accept(VENTED_POMMEL);
                    output.accept(PRECISION_EMITTER);
                    output.accept(SLIM_SWITCH);
                    output.accept(ALLOY_GRIP);
                    output.accept(CAPPED_POMMEL);
                    output.accept(SNIPS_EMITTER);
                    output.accept(SNIPS_SWITCH);
                    output.accept(SNIPS_GRIP);
                    output.accept(SNIPS_POMMEL);
                    output.accept(PROTECTOR_EMITTER);
                    output.accept(PROTECTOR_SWITCH);
                    output.accept(PROTECTOR_GRIP);
                    output.accept(PROTECTOR_POMMEL);
                    output.accept(FOCUSING_LENS);
                    output.accept(DIATIUM_POWER_CELL);
                    output.accept(POWER_FIELD_CONDUCTOR);
                    output.accept(SABER_FORGE_ITEM);
                })
                .build();
        // Registered under "ssw:main". The title shown is the translation key
        // "itemGroup.ssw.main".
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("ssw", "main"), tab);
        // Runs last, after every registration and event hook above is in place.
        SswMod.initialize();
    }

    /**
     * Every id this helper makes uses the "ssw" namespace, so callers pass only the path, e.g.
     * "focusing_lens" becomes "ssw:focusing_lens".
     */
    private static void registerItem(String path, Item item) {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ssw", path), item);
    }

    // Item kept under an old id that migrates to the item registered under targetPath.
    private static Item legacy(String targetPath, boolean singleStack) {
        Item.Properties properties = new Item.Properties();
        // Passed as true for the eight fulcrum and negotiator items and false only for the beskar
        // plaque. When false, the default stack size is kept.
        if (singleStack) {
            properties.stacksTo(1);
        }
        // targetPath is passed to LegacyMigratingItem unchanged, with no check against the item
        // registry.
        return new LegacyMigratingItem(properties, targetPath);
    }
}
