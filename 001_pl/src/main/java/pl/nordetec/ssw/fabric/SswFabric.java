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
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.item.LegacyMigratingItem;
import pl.nordetec.ssw.menu.SaberForgeMenu;
import pl.nordetec.ssw.recipe.BeskarSmeltingRecipe;
import pl.nordetec.ssw.sound.SswSounds;

/**
 * Fabric entrypoint. The static items and blocks below are built when the class loads but only
 * become usable once onInitialize registers them under the "ssw" namespace.
 */
public final class SswFabric implements ModInitializer {
    public static final class_1792 KYBER_CRYSTAL = new KyberCrystalItem(new class_1792.class_1793());
    /**
     * Capped at one per stack. The extra argument 11 is passed through to KyberCrystalItem as it
     * stands.
     */
    public static final class_1792 ONYX_KYBER_CRYSTAL = new KyberCrystalItem(new class_1792.class_1793().method_7889(1), 11);
    public static final class_1792 IMPERIAL_CREDIT = new class_1792(new class_1792.class_1793());
    public static final class_1792 BESKAR_PLATE = new class_1792(new class_1792.class_1793());
    public static final class_1792 BESKAR_INGOT = new class_1792(new class_1792.class_1793());
    /**
     * Each legacy item names the current id its stacks migrate to. For example, a stack under
     * ssw:fulcrum_emitter becomes ssw:snips_emitter.
     */
    public static final class_1792 LEGACY_BESKAR_PLAQUE = legacy("beskar_plate", false);
    public static final class_1792 LEGACY_FULCRUM_EMITTER = legacy("snips_emitter", true);
    public static final class_1792 LEGACY_FULCRUM_SWITCH = legacy("snips_switch", true);
    public static final class_1792 LEGACY_FULCRUM_GRIP = legacy("snips_grip", true);
    public static final class_1792 LEGACY_FULCRUM_POMMEL = legacy("snips_pommel", true);
    public static final class_1792 LEGACY_NEGOTIATOR_EMITTER = legacy("protector_emitter", true);
    public static final class_1792 LEGACY_NEGOTIATOR_SWITCH = legacy("protector_switch", true);
    public static final class_1792 LEGACY_NEGOTIATOR_GRIP = legacy("protector_grip", true);
    public static final class_1792 LEGACY_NEGOTIATOR_POMMEL = legacy("protector_pommel", true);
    public static final class_1792 ANAKIN_LIGHTSABER =
            new AnakinLightsaberItem(new class_1792.class_1793());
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
    public static final class_1792 SNIPS_EMITTER = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 PROTECTOR_EMITTER = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 SNIPS_SWITCH = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 PROTECTOR_SWITCH = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 SNIPS_GRIP = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 PROTECTOR_GRIP = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 SNIPS_POMMEL = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 PROTECTOR_POMMEL = new HiltPartItem(new class_1792.class_1793());
    public static final class_1792 FOCUSING_LENS = new class_1792(new class_1792.class_1793());
    public static final class_1792 DIATIUM_POWER_CELL = new class_1792(new class_1792.class_1793());
    public static final class_1792 POWER_FIELD_CONDUCTOR = new class_1792(new class_1792.class_1793());
    public static final class_1792 ANAKIN_HILT =
            new class_1792(new class_1792.class_1793().method_7889(1));
    public static final class_2248 SABER_FORGE = new SaberForgeBlock(
            class_4970.class_2251.method_9637().method_9629(4.5f, 8.0f).method_9626(class_2498.field_11533).method_22488());
    public static final class_1792 SABER_FORGE_ITEM = new class_1747(SABER_FORGE, new class_1792.class_1793());
    public static final class_2248 BESKAR_FURNACE = new BeskarFurnaceBlock(
            class_4970.class_2251.method_9637().method_9629(4.5f, 8.0f).method_29292().method_9626(class_2498.field_11533));
    public static final class_1792 BESKAR_FURNACE_ITEM = new class_1747(BESKAR_FURNACE, new class_1792.class_1793());
    public static final class_2248 KYBER_CRYSTAL_ORE = new class_2248(
            class_4970.class_2251.method_9637().method_9629(3.5f, 4.0f).method_29292().method_9626(class_2498.field_27197));
    public static final class_2248 FORCE_LIGHT = new SswForceLightBlock(
            class_4970.class_2251.method_9637()
                    .method_51371()
                    .method_9634()
                    .method_22488()
                    .method_26250()
                    .method_9631(state -> 0)
                    .method_9632(0.0f)
                    .method_42327()
    );
    public static final class_1792 KYBER_CRYSTAL_ORE_ITEM = new class_1747(KYBER_CRYSTAL_ORE, new class_1792.class_1793());
    /**
     * These stay null until onInitialize assigns them, so nothing may read them before
     * registration.
     */
    public static class_3917<SaberForgeMenu> SABER_FORGE_MENU;
    public static class_2591<SaberForgeBlockEntity> SABER_FORGE_BLOCK_ENTITY;
    public static class_2591<BeskarFurnaceBlockEntity> BESKAR_FURNACE_BLOCK_ENTITY;

    @Override
    public void onInitialize() {
        // This runs first, before any registration or event hook in this method.
        SswGameplayConfig.initialize(FabricLoader.getInstance().getGameDir());
        // The recipe type and its serializer share the id ssw:beskar_smelting.
        class_2378.method_10230(class_7923.field_41188, class_2960.method_60655("ssw", "beskar_smelting"), BeskarSmeltingRecipe.TYPE);
        class_2378.method_10230(class_7923.field_41189, class_2960.method_60655("ssw", "beskar_smelting"), BeskarSmeltingRecipe.SERIALIZER);
        SABER_FORGE_MENU = class_2378.method_10230(class_7923.field_41187,
                class_2960.method_60655("ssw", "saber_workbench"),
                new class_3917<>(SaberForgeMenu::new, class_7701.field_40183));
        // The supplier reads the static field each time it is called, so SaberForgeMenu sees the
        // value assigned just above rather than the null it held before.
        SaberForgeMenu.setMenuType(() -> SABER_FORGE_MENU);

        // Payload types are registered before the receiver and the senders below use them.
        PayloadTypeRegistry.playC2S().register(FabricActionPayload.TYPE, FabricActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FabricSyncPayload.TYPE, FabricSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FabricPosePayload.TYPE, FabricPosePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FabricLightningPayload.TYPE, FabricLightningPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(FabricActionPayload.TYPE,
                (payload, context) -> ForceSystem.handleAction(context.player(), ForceAction.byId(payload.actionId())));

        ForceNetworkBridge.setSender((player, snapshot) ->
                ServerPlayNetworking.send(player, new FabricSyncPayload(snapshot)));
        // The player is sent their own pose first, then every player tracking them. The identity
        // check stops the player from getting the same payload twice.
        ForcePoseNetworkBridge.setSender((player, pose, durationTicks) -> {
            // method_5628 of the player goes into the payload so each receiver can tell which
            // player the pose belongs to.
            FabricPosePayload payload = new FabricPosePayload(player.method_5628(), pose, durationTicks);
            ServerPlayNetworking.send(player, payload);
            for (class_3222 observer : PlayerLookup.tracking(player)) {
                if (observer != player) ServerPlayNetworking.send(observer, payload);
            }
        });
        // This uses the same fan-out as the pose sender: the owner first, then trackers other than
        // the owner.
        ForceLightningNetworkBridge.setSender((owner, sourceId, targetId, durationTicks, seed, fromHand) -> {
            FabricLightningPayload payload = new FabricLightningPayload(owner.method_5628(), sourceId, targetId, durationTicks, seed, fromHand);
            ServerPlayNetworking.send(owner, payload);
            for (class_3222 observer : PlayerLookup.tracking(owner)) {
                if (observer != owner) ServerPlayNetworking.send(observer, payload);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(ForceSystem::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(ForceSystem::shutdown);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ForceSystem.cleanupPlayer(handler.method_32311()));
        // Both the old and the new player instances are cleaned, so force state held against
        // either one is dropped on respawn.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            ForceSystem.cleanupPlayer(oldPlayer);
            ForceSystem.cleanupPlayer(newPlayer);
        });
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) ->
                ForceSystem.cleanupPlayer(player));
        // Players are cleaned before karma is applied. Karma is still processed for every living
        // entity, not only players.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_3222 player) {
                ForceSystem.cleanupPlayer(player);
            }
            ForceKarmaSystem.onLivingDeath(entity, source);
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ForceCommands.register(dispatcher));

        // This id is used only for the kyber crystal registration further down.
        class_2960 crystalId = class_2960.method_60655("ssw", "kyber_crystal");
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
        // Profile sounds are registered after the fixed lightsaber sounds, each under the id that
        // profileEvents supplies.
        SswSounds.profileEvents().forEach((soundId, soundEvent) ->
                class_2378.method_10230(class_7923.field_41172, soundId, soundEvent));
        // This registers under ssw:kyber_crystal directly instead of through registerItem, which
        // gives the same id.
        class_2378.method_10230(class_7923.field_41178, crystalId, KYBER_CRYSTAL);
        registerItem("onyx_kyber_crystal", ONYX_KYBER_CRYSTAL);
        registerItem("imperial_credit", IMPERIAL_CREDIT);
        registerItem("beskar_plate", BESKAR_PLATE);
        registerItem("beskar_ingot", BESKAR_INGOT);
        // The legacy items stay registered under their old ids so that existing stacks still
        // resolve and can migrate. They are never added to the creative tab.
        registerItem("beskar_plaque", LEGACY_BESKAR_PLAQUE);
        registerItem("fulcrum_emitter", LEGACY_FULCRUM_EMITTER);
        registerItem("fulcrum_switch", LEGACY_FULCRUM_SWITCH);
        registerItem("fulcrum_grip", LEGACY_FULCRUM_GRIP);
        registerItem("fulcrum_pommel", LEGACY_FULCRUM_POMMEL);
        registerItem("negotiator_emitter", LEGACY_NEGOTIATOR_EMITTER);
        registerItem("negotiator_switch", LEGACY_NEGOTIATOR_SWITCH);
        registerItem("negotiator_grip", LEGACY_NEGOTIATOR_GRIP);
        registerItem("negotiator_pommel", LEGACY_NEGOTIATOR_POMMEL);
        // The Anakin lightsaber lives under ssw:lightsaber, not under a name matching its field.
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
        // The block is registered before its block entity type, which is built from SABER_FORGE.
        // The block item follows after both.
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "saber_workbench"), SABER_FORGE);
        SABER_FORGE_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181,
                class_2960.method_60655("ssw", "saber_workbench"),
                class_2591.class_2592.method_20528(SaberForgeBlockEntity::new, SABER_FORGE).method_11034(null));
        // The supplier defers the read of SABER_FORGE_BLOCK_ENTITY in the same way as the menu
        // type above.
        SaberForgeBlockEntity.setType(() -> SABER_FORGE_BLOCK_ENTITY);
        registerItem("saber_workbench", SABER_FORGE_ITEM);
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "beskar_furnace"), BESKAR_FURNACE);
        BESKAR_FURNACE_BLOCK_ENTITY = class_2378.method_10230(class_7923.field_41181,
                class_2960.method_60655("ssw", "beskar_furnace"),
                class_2591.class_2592.method_20528(BeskarFurnaceBlockEntity::new, BESKAR_FURNACE).method_11034(null));
        BeskarFurnaceBlockEntity.setType(() -> BESKAR_FURNACE_BLOCK_ENTITY);
        registerItem("beskar_furnace", BESKAR_FURNACE_ITEM);
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "kyber_crystal_ore"), KYBER_CRYSTAL_ORE);
        // FORCE_LIGHT gets a block id but no block item, so it cannot be held or placed from an
        // inventory.
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("ssw", "force_light"), FORCE_LIGHT);
        registerItem("kyber_crystal_ore", KYBER_CRYSTAL_ORE_ITEM);
        // The biomes carrying the ssw:has_kyber_crystal tag receive the feature keyed
        // ssw:kyber_crystal_ore. Only the key is built here, and it shares its path with the ore
        // block id.
        class_6862<class_1959> kyberBiomes = class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("ssw", "has_kyber_crystal"));
        BiomeModifications.addFeature(
                BiomeSelectors.tag(kyberBiomes),
                class_2893.class_2895.field_13176,
                class_5321.method_29179(class_7924.field_41245, class_2960.method_60655("ssw", "kyber_crystal_ore"))
        );

        // The tab lists items in this order, grouped as materials, then hilt parts by style, then
        // components and the workbench. The legacy items, ANAKIN_LIGHTSABER and ANAKIN_HILT are
        // left out.
        class_1761 tab = FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.ssw.main"))
                .method_47320(() -> new class_1799(KYBER_CRYSTAL))
                .method_47317((parameters, output) -> {
                    output.method_45421(KYBER_CRYSTAL);
                    output.method_45421(ONYX_KYBER_CRYSTAL);
                    output.method_45421(IMPERIAL_CREDIT);
                    output.method_45421(BESKAR_PLATE);
                    output.method_45421(BESKAR_INGOT);
                    output.method_45421(BESKAR_FURNACE_ITEM);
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
                    output.method_45421(SNIPS_EMITTER);
                    output.method_45421(SNIPS_SWITCH);
                    output.method_45421(SNIPS_GRIP);
                    output.method_45421(SNIPS_POMMEL);
                    output.method_45421(PROTECTOR_EMITTER);
                    output.method_45421(PROTECTOR_SWITCH);
                    output.method_45421(PROTECTOR_GRIP);
                    output.method_45421(PROTECTOR_POMMEL);
                    output.method_45421(FOCUSING_LENS);
                    output.method_45421(DIATIUM_POWER_CELL);
                    output.method_45421(POWER_FIELD_CONDUCTOR);
                    output.method_45421(SABER_FORGE_ITEM);
                })
                .method_47324();
        // The tab is registered under ssw:main. Its title uses the translation key
        // itemGroup.ssw.main.
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("ssw", "main"), tab);
        // This runs last, after every registry entry, payload type and event hook above is in
        // place.
        SswMod.initialize();
    }

    /**
     * Every item registered through here gets the "ssw" namespace. For example, "ring_pommel"
     * becomes ssw:ring_pommel.
     */
    private static void registerItem(String path, class_1792 item) {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("ssw", path), item);
    }

    // Item kept under an old id that migrates to the item registered under targetPath.
    private static class_1792 legacy(String targetPath, boolean singleStack) {
        class_1792.class_1793 properties = new class_1792.class_1793();
        // Single-stack legacy items cap their stacks at 1. Otherwise the default properties apply.
        if (singleStack) {
            properties.method_7889(1);
        }
        return new LegacyMigratingItem(properties, targetPath);
    }
}
