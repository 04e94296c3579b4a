/*
 * Sets up the mod's shared and server side under Fabric. The item and block objects are built as
 * static fields. onInitialize then registers, under the "ssw" namespace, a menu type, network
 * payloads, event hooks, commands, sounds, items, blocks, a block entity type, ore generation and
 * a creative tab. Incoming action packets go to ForceSystem, and the two Force network bridges get
 * senders that wrap outgoing data in Fabric payloads. Disconnect, respawn, world change and death
 * all lead to ForceSystem.cleanupPlayer. SABER_FORGE_MENU and SABER_FORGE_BLOCK_ENTITY stay null
 * until onInitialize sets them, and SswMod.initialize runs only after all of this.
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
import pl.nordetec.ssw.block.SaberForgeBlock;
import pl.nordetec.ssw.block.SaberForgeBlockEntity;
import pl.nordetec.ssw.block.SswForceLightBlock;
import pl.nordetec.ssw.fabric.network.FabricActionPayload;
import pl.nordetec.ssw.fabric.network.FabricPosePayload;
import pl.nordetec.ssw.fabric.network.FabricSyncPayload;
import pl.nordetec.ssw.force.ForceAction;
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
import pl.nordetec.ssw.sound.SswSounds;

public final class SswFabric implements ModInitializer {
	/**
	 * Registered under the id held in crystalId rather than through registerItem, and also used as
	 * the creative tab's icon.
	 */
	public static final Item KYBER_CRYSTAL = new KyberCrystalItem(new Item.Properties());
	/**
	 * Unlike the plain crystal, this one stacks to 1 and is built with the KyberCrystalData.ONYX
	 * variant.
	 */
	public static final Item ONYX_KYBER_CRYSTAL = new KyberCrystalItem(new Item.Properties().stacksTo(1), KyberCrystalData.ONYX);
	public static final Item IMPERIAL_CREDIT = new Item(new Item.Properties());
	public static final Item BESKAR_PLAQUE = new Item(new Item.Properties());
	/**
	 * Registered under the path "lightsaber", not a name taken from the field, and the client
	 * gives it a colour provider for its blade.
	 */
	public static final Item ANAKIN_LIGHTSABER = new AnakinLightsaberItem(new Item.Properties());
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
	public static final Item FULCRUM_EMITTER = new HiltPartItem(new Item.Properties());
	public static final Item NEGOTIATOR_EMITTER = new HiltPartItem(new Item.Properties());
	public static final Item FULCRUM_SWITCH = new HiltPartItem(new Item.Properties());
	public static final Item NEGOTIATOR_SWITCH = new HiltPartItem(new Item.Properties());
	public static final Item FULCRUM_GRIP = new HiltPartItem(new Item.Properties());
	public static final Item NEGOTIATOR_GRIP = new HiltPartItem(new Item.Properties());
	public static final Item FULCRUM_POMMEL = new HiltPartItem(new Item.Properties());
	public static final Item NEGOTIATOR_POMMEL = new HiltPartItem(new Item.Properties());
	public static final Item FOCUSING_LENS = new Item(new Item.Properties());
	public static final Item DIATIUM_POWER_CELL = new Item(new Item.Properties());
	public static final Item POWER_FIELD_CONDUCTOR = new Item(new Item.Properties());
	public static final Item ANAKIN_HILT = new Item(new Item.Properties().stacksTo(1));

	/**
	 * Hardness 4.5 and blast resistance 8.0; noOcclusion keeps neighbouring faces rendered behind
	 * the block. One id, "saber_workbench", is shared by this block, its item, its block entity
	 * type and the menu type.
	 */
	public static final Block SABER_FORGE = new SaberForgeBlock(BlockBehaviour.Properties.of().strength(4.5F, 8.0F).sound(SoundType.METAL).noOcclusion());
	public static final Item SABER_FORGE_ITEM = new BlockItem(SABER_FORGE, new Item.Properties());
	/**
	 * requiresCorrectToolForDrops means the block drops nothing unless it is mined with a suitable
	 * tool.
	 */
	public static final Block KYBER_CRYSTAL_ORE = new Block(BlockBehaviour.Properties.of().strength(3.5F, 4.0F).requiresCorrectToolForDrops().sound(SoundType.AMETHYST));
	/**
	 * Behaves as air: it can be replaced, has no collision and drops no loot. The light function
	 * returns 0 for every state, and no item is registered for this block.
	 */
	public static final Block FORCE_LIGHT = new SswForceLightBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noOcclusion().air().lightLevel(state -> 0).strength(0.0F).noLootTable());
	public static final Item KYBER_CRYSTAL_ORE_ITEM = new BlockItem(KYBER_CRYSTAL_ORE, new Item.Properties());

	/**
	 * Not final because it can only be created inside onInitialize; it is null before that.
	 */
	public static MenuType<SaberForgeMenu> SABER_FORGE_MENU;
	public static BlockEntityType<SaberForgeBlockEntity> SABER_FORGE_BLOCK_ENTITY;

	@Override
	public void onInitialize() {
		// The menu is registered first, and SaberForgeMenu gets a supplier rather than the value,
		// so it reads this field when it needs it.
		SABER_FORGE_MENU = Registry.register(BuiltInRegistries.MENU, ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"), new MenuType<>(SaberForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));
		SaberForgeMenu.setMenuType(() -> SABER_FORGE_MENU);
		// Payload types are registered with their codecs before the receiver below is attached and
		// before any sender can use them: one client-to-server type and two server-to-client
		// types.
		PayloadTypeRegistry.playC2S().register(FabricActionPayload.TYPE, FabricActionPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(FabricSyncPayload.TYPE, FabricSyncPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(FabricPosePayload.TYPE, FabricPosePayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(FabricActionPayload.TYPE, (payload, context) -> {
			// context.player() is the player who sent the packet, and the raw action id is turned
			// into a ForceAction before it is handled.
			ForceSystem.handleAction(context.player(), ForceAction.byId(payload.actionId()));
		});
		// A Force snapshot is sent only to the player it belongs to.
		ForceNetworkBridge.setSender((player, snapshot) -> ServerPlayNetworking.send(player, new FabricSyncPayload(snapshot)));
		// A pose goes to the posing player and to every player tracking them, so others can see
		// it.
		ForcePoseNetworkBridge.setSender((player, pose, durationTicks) -> {
			// The payload carries the entity id, so receivers know which entity the pose applies
			// to.
			FabricPosePayload payload = new FabricPosePayload(player.getId(), pose, durationTicks);
			ServerPlayNetworking.send(player, payload);
			for (ServerPlayer observer : PlayerLookup.tracking(player)) {
				// Skips the posing player if the tracking list includes them, so they never
				// receive the same pose twice.
				if (observer != player) {
					ServerPlayNetworking.send(observer, payload);
				}
			}
		});
		// ForceSystem.tick runs once at the end of every server tick.
		ServerTickEvents.END_SERVER_TICK.register(ForceSystem::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(ForceSystem::shutdown);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ForceSystem.cleanupPlayer(handler.getPlayer()));
		// Respawning produces a new ServerPlayer object, so both the old one and the new one are
		// cleaned up to clear any state tied to either.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			ForceSystem.cleanupPlayer(oldPlayer);
			ForceSystem.cleanupPlayer(newPlayer);
		});
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> ForceSystem.cleanupPlayer(player));
		// This event fires for every living entity. Player cleanup applies only to ServerPlayer
		// instances, while karma handling sees every death.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (entity instanceof ServerPlayer player) {
				ForceSystem.cleanupPlayer(player);
			}
			ForceKarmaSystem.onLivingDeath(entity, source);
		});
		// Commands are registered each time the callback fires, whatever the environment.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> ForceCommands.register(dispatcher));

		ResourceLocation crystalId = ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal");
		// Each sound event is registered under the id SswSounds pairs with it; the profile map
		// below adds one registration per entry.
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
		SswSounds.profileEvents().forEach((soundId, soundEvent) -> Registry.register(BuiltInRegistries.SOUND_EVENT, soundId, soundEvent));

		Registry.register(BuiltInRegistries.ITEM, crystalId, KYBER_CRYSTAL);
		registerItem("onyx_kyber_crystal", ONYX_KYBER_CRYSTAL);
		registerItem("imperial_credit", IMPERIAL_CREDIT);
		registerItem("beskar_plaque", BESKAR_PLAQUE);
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
		registerItem("fulcrum_emitter", FULCRUM_EMITTER);
		registerItem("negotiator_emitter", NEGOTIATOR_EMITTER);
		registerItem("fulcrum_switch", FULCRUM_SWITCH);
		registerItem("negotiator_switch", NEGOTIATOR_SWITCH);
		registerItem("fulcrum_grip", FULCRUM_GRIP);
		registerItem("negotiator_grip", NEGOTIATOR_GRIP);
		registerItem("fulcrum_pommel", FULCRUM_POMMEL);
		registerItem("negotiator_pommel", NEGOTIATOR_POMMEL);
		registerItem("focusing_lens", FOCUSING_LENS);
		registerItem("diatium_power_cell", DIATIUM_POWER_CELL);
		registerItem("power_field_conductor", POWER_FIELD_CONDUCTOR);
		registerItem("anakin_hilt", ANAKIN_HILT);

		// The block must be registered before its block entity type, because the builder is given
		// SABER_FORGE as the valid block. build(null) passes no data-fixer type.
		Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"), SABER_FORGE);
		SABER_FORGE_BLOCK_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("ssw", "saber_workbench"), BlockEntityType.Builder.of(SaberForgeBlockEntity::new, SABER_FORGE).build(null));
		// As with the menu, the block entity gets a supplier, so it resolves the type after this
		// registration.
		SaberForgeBlockEntity.setType(() -> SABER_FORGE_BLOCK_ENTITY);
		registerItem("saber_workbench", SABER_FORGE_ITEM);
		Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal_ore"), KYBER_CRYSTAL_ORE);
		// Only the block is registered for force_light; it has no item.
		Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("ssw", "force_light"), FORCE_LIGHT);
		registerItem("kyber_crystal_ore", KYBER_CRYSTAL_ORE_ITEM);

		// Ore generation is driven by the biome tag ssw:has_kyber_crystal. Every biome in that tag
		// gets the placed feature ssw:kyber_crystal_ore in the underground-ores step, and that
		// feature is referenced only by its key.
		TagKey<Biome> kyberBiomes = TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("ssw", "has_kyber_crystal"));
		BiomeModifications.addFeature(BiomeSelectors.tag(kyberBiomes), GenerationStep.Decoration.UNDERGROUND_ORES, ResourceKey.create(Registries.PLACED_FEATURE, ResourceLocation.fromNamespaceAndPath("ssw", "kyber_crystal_ore")));

		CreativeModeTab tab = FabricItemGroup.builder()
				.title(Component.translatable("itemGroup.ssw.main"))
				.icon(() -> new ItemStack(KYBER_CRYSTAL))
				.displayItems((parameters, output) -> {
					output.accept(KYBER_CRYSTAL);
					output.accept(ONYX_KYBER_CRYSTAL);
					output.accept(IMPERIAL_CREDIT);
					output.accept(BESKAR_PLAQUE);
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
					output.accept(FULCRUM_EMITTER);
					output.accept(FULCRUM_SWITCH);
					output.accept(FULCRUM_GRIP);
					output.accept(FULCRUM_POMMEL);
					output.accept(NEGOTIATOR_EMITTER);
					output.accept(NEGOTIATOR_SWITCH);
					output.accept(NEGOTIATOR_GRIP);
					output.accept(NEGOTIATOR_POMMEL);
					output.accept(FOCUSING_LENS);
					output.accept(DIATIUM_POWER_CELL);
					output.accept(POWER_FIELD_CONDUCTOR);
					output.accept(SABER_FORGE_ITEM);
				})
				.build();
		Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("ssw", "main"), tab);

		// Runs last, after every registry entry above exists.
		SswMod.initialize();
	}

	/**
	 * Registers an item under "ssw" with the given path.
	 */
	private static void registerItem(String path, Item item) {
		Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ssw", path), item);
	}
}
