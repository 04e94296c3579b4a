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
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7701;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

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
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.menu.SaberForgeMenu;
import pl.nordetec.ssw.sound.SswSounds;

/**
 * Fabric entry point. Items and blocks are built when the class loads but get no id until
 * onInitialize registers them under the "ssw" namespace.
 */
public final class SswFabric implements ModInitializer {
	public static final class_1792 KYBER_CRYSTAL = new KyberCrystalItem(new class_1792.class_1793());
	public static final class_1792 ONYX_KYBER_CRYSTAL = new KyberCrystalItem(new class_1792.class_1793().method_7889(1), 11);
	public static final class_1792 IMPERIAL_CREDIT = new class_1792(new class_1792.class_1793());
	public static final class_1792 BESKAR_PLAQUE = new class_1792(new class_1792.class_1793());
	public static final class_1792 ANAKIN_LIGHTSABER = new AnakinLightsaberItem(new class_1792.class_1793());
	public static final class_1792 BLADE_EMITTER = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 SHROUDED_EMITTER = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 PRECISION_EMITTER = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 CONTROL_BOX_SWITCH = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 RING_SWITCH = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 SLIM_SWITCH = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 RIDGED_GRIP = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 LEATHER_GRIP = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 ALLOY_GRIP = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 RING_POMMEL = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 VENTED_POMMEL = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 CAPPED_POMMEL = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 FULCRUM_EMITTER = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 NEGOTIATOR_EMITTER = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 FULCRUM_SWITCH = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 NEGOTIATOR_SWITCH = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 FULCRUM_GRIP = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 NEGOTIATOR_GRIP = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 FULCRUM_POMMEL = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 NEGOTIATOR_POMMEL = new HiltPartItem(new class_1792.class_1793());
	public static final class_1792 FOCUSING_LENS = new class_1792(new class_1792.class_1793());
	public static final class_1792 DIATIUM_POWER_CELL = new class_1792(new class_1792.class_1793());
	public static final class_1792 POWER_FIELD_CONDUCTOR = new class_1792(new class_1792.class_1793());
	public static final class_1792 ANAKIN_HILT = new class_1792(new class_1792.class_1793().method_7889(1));

	public static final class_2248 SABER_FORGE = new SaberForgeBlock(class_4970.class_2251.method_9637().method_9629(4.5F, 8.0F).method_9626(class_2498.field_11533).method_22488());
	public static final class_1792 SABER_FORGE_ITEM = new class_1747(SABER_FORGE, new class_1792.class_1793());
	public static final class_2248 KYBER_CRYSTAL_ORE = new class_2248(class_4970.class_2251.method_9637().method_9629(3.5F, 4.0F).method_29292().method_9626(class_2498.field_27197));
	public static final class_2248 FORCE_LIGHT = new SswForceLightBlock(class_4970.class_2251.method_9637().method_51371().method_9634().method_22488().method_26250().method_9631(state -> 0).method_9632(0.0F).method_42327());
	public static final class_1792 KYBER_CRYSTAL_ORE_ITEM = new class_1747(KYBER_CRYSTAL_ORE, new class_1792.class_1793());

	/**
	 * Null until onInitialize assigns them. Code that reads them earlier sees null, which is why
	 * other classes receive them through suppliers.
	 */
	public static class_3917<SaberForgeMenu> SABER_FORGE_MENU;
	public static class_2591<SaberForgeBlockEntity> SABER_FORGE_BLOCK_ENTITY;

	@Override
	public void onInitialize() {
		// The id "saber_workbench" is also used for the block, block entity type and item. They
		// sit in separate registries, so the shared path does not collide.
		SABER_FORGE_MENU = class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("ssw", "saber_workbench"), new class_3917<>(SaberForgeMenu::new, class_7701.field_40183));
		// Passed as a supplier so SaberForgeMenu reads the field when called, not its value at
		// this moment.
		SaberForgeMenu.setMenuType(() -> SABER_FORGE_MENU);
		// Payload types are registered before any receiver or sender below uses them. Actions go
		// client to server; sync and pose go server to client.
		PayloadTypeRegistry.playC2S().register(FabricActionPayload.TYPE, FabricActionPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(FabricSyncPayload.TYPE, FabricSyncPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(FabricPosePayload.TYPE, FabricPosePayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(FabricActionPayload.TYPE, (payload, context) -> {
			// The client sends only a numeric action id, which is mapped here to a ForceAction
			// before being handed to the force system.
			ForceSystem.handleAction(context.player(), ForceAction.byId(payload.actionId()));
		});
		ForceNetworkBridge.setSender((player, snapshot) -> ServerPlayNetworking.send(player, new FabricSyncPayload(snapshot)));
		// One payload object is built once and sent to the acting player and to every player
		// tracking them.
		ForcePoseNetworkBridge.setSender((player, pose, durationTicks) -> {
			FabricPosePayload payload = new FabricPosePayload(player.method_5628(), pose, durationTicks);
			ServerPlayNetworking.send(player, payload);
			for (class_3222 observer : PlayerLookup.tracking(player)) {
				// Skips the acting player if the tracking list contains them, so they never get
				// the same pose twice.
				if (observer != player) {
					ServerPlayNetworking.send(observer, payload);
				}
			}
		});
		ServerTickEvents.END_SERVER_TICK.register(ForceSystem::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(ForceSystem::shutdown);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ForceSystem.cleanupPlayer(handler.method_32311()));
		// Respawn hands over a new player object, so both the old and new instances are cleaned to
		// keep no force state from either.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			ForceSystem.cleanupPlayer(oldPlayer);
			ForceSystem.cleanupPlayer(newPlayer);
		});
		// Any world change also drops the player's force state.
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> ForceSystem.cleanupPlayer(player));
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			// Force state is cleaned only for players, but karma handling below runs for every
			// living entity that dies.
			if (entity instanceof class_3222 player) {
				ForceSystem.cleanupPlayer(player);
			}
			ForceKarmaSystem.onLivingDeath(entity, source);
		});
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> ForceCommands.register(dispatcher));

		class_2960 crystalId = class_2960.method_60655("ssw", "kyber_crystal");
		// Fixed sound events first, then the per-profile map. Each id has to be unique within the
		// sound registry.
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_HUM_ID, SswSounds.LIGHTSABER_HUM);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_IN_ID, SswSounds.LIGHTSABER_IN);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_OUT_ID, SswSounds.LIGHTSABER_OUT);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_SWING_ID, SswSounds.LIGHTSABER_SWING);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_IN_1_ID, SswSounds.LIGHTSABER_IN_1);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_IN_2_ID, SswSounds.LIGHTSABER_IN_2);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_OUT_1_ID, SswSounds.LIGHTSABER_OUT_1);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_OUT_2_ID, SswSounds.LIGHTSABER_OUT_2);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_OUT_3_ID, SswSounds.LIGHTSABER_OUT_3);
		class_2378.method_10230(class_7923.field_41172, SswSounds.LIGHTSABER_OUT_4_ID, SswSounds.LIGHTSABER_OUT_4);
		SswSounds.profileEvents().forEach((soundId, soundEvent) -> class_2378.method_10230(class_7923.field_41172, soundId, soundEvent));

		// Registered directly because its id comes from crystalId rather than registerItem.
		class_2378.method_10230(class_7923.field_41178, crystalId, KYBER_CRYSTAL);
		registerItem("onyx_kyber_crystal", ONYX_KYBER_CRYSTAL);
		registerItem("imperial_credit", IMPERIAL_CREDIT);
		registerItem("beskar_plaque", BESKAR_PLAQUE);
		// The lightsaber field is ANAKIN_LIGHTSABER, but its registry id is "ssw:lightsaber".
		// Renaming the id breaks existing references to it.
		class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("ssw", "lightsaber"), ANAKIN_LIGHTSABER);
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

		class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "saber_workbench"), SABER_FORGE);
		// The type lists SABER_FORGE as its block, so the block is registered just above.
		SABER_FORGE_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181, class_2960.method_60655("ssw", "saber_workbench"), class_2591.class_2592.method_20528(SaberForgeBlockEntity::new, SABER_FORGE).method_11034(null));
		// The type exists only after the line above, so the block entity class gets it through a
		// supplier.
		SaberForgeBlockEntity.setType(() -> SABER_FORGE_BLOCK_ENTITY);
		registerItem("saber_workbench", SABER_FORGE_ITEM);
		// FORCE_LIGHT gets no item. Only the saber forge and the ore have block items.
		class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "kyber_crystal_ore"), KYBER_CRYSTAL_ORE);
		class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "force_light"), FORCE_LIGHT);
		registerItem("kyber_crystal_ore", KYBER_CRYSTAL_ORE_ITEM);

		// Biomes are chosen by the tag ssw:has_kyber_crystal and the feature by the key
		// ssw:kyber_crystal_ore. Both are looked up by id, so each must match the data that
		// defines it.
		class_6862<class_1959> kyberBiomes = class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("ssw", "has_kyber_crystal"));
		BiomeModifications.addFeature(BiomeSelectors.tag(kyberBiomes), class_2893.class_2895.field_13176, class_5321.method_29179(class_7924.field_41245, class_2960.method_60655("ssw", "kyber_crystal_ore")));

		// Tab entries appear in the order added. ANAKIN_LIGHTSABER and ANAKIN_HILT are registered
		// but not listed here.
		class_1761 tab = FabricItemGroup.builder()
				.method_47321(class_2561.method_43471("itemGroup.ssw.main"))
				.method_47320(() -> new class_1799(KYBER_CRYSTAL))
				.method_47317((parameters, output) -> {
					output.method_45421(KYBER_CRYSTAL);
					output.method_45421(ONYX_KYBER_CRYSTAL);
					output.method_45421(IMPERIAL_CREDIT);
					output.method_45421(BESKAR_PLAQUE);
					output.method_45421(KYBER_CRYSTAL_ORE_ITEM);
					output.method_45421(BLADE_EMITTER);
					output.method_45421(CONTROL_BOX_SWITCH);
					output.method_45421(RIDGED_GRIP);
					output.method_45421(RING_POMMEL);
					output.method_45421(SHROUDED_EMITTER);
					output.method_45421(RING_SWITCH);
					output.method_45421(LEATHER_GRIP);
					output.method_45421(VENTED_POMMEL);
					output.method_45421(PRECISION_EMITTER);
					output.method_45421(SLIM_SWITCH);
					output.method_45421(ALLOY_GRIP);
					output.method_45421(CAPPED_POMMEL);
					output.method_45421(FULCRUM_EMITTER);
					output.method_45421(FULCRUM_SWITCH);
					output.method_45421(FULCRUM_GRIP);
					output.method_45421(FULCRUM_POMMEL);
					output.method_45421(NEGOTIATOR_EMITTER);
					output.method_45421(NEGOTIATOR_SWITCH);
					output.method_45421(NEGOTIATOR_GRIP);
					output.method_45421(NEGOTIATOR_POMMEL);
					output.method_45421(FOCUSING_LENS);
					output.method_45421(DIATIUM_POWER_CELL);
					output.method_45421(POWER_FIELD_CONDUCTOR);
					output.method_45421(SABER_FORGE_ITEM);
				})
				.method_47324();
		// The tab is only visible once registered under "ssw:main".
		class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("ssw", "main"), tab);

		// Runs last, after every registry entry, network hook and event above is in place.
		SswMod.initialize();
	}

	/**
	 * Registers an item as "ssw:<path>". For example, "ring_pommel" becomes ssw:ring_pommel.
	 */
	private static void registerItem(String path, class_1792 item) {
		class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("ssw", path), item);
	}
}
