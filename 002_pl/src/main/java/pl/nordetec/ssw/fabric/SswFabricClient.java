/*
 * Sets up the client side under Fabric. It ties the saber forge menu to its screen and the forge
 * block entity to its renderer, registers five key bindings, hooks four end-of-tick updaters and
 * the HUD, and colours the lightsaber item. It also wires networking both ways: Force actions from
 * ClientForceNetworkBridge go out as FabricActionPayload, and incoming sync and pose payloads
 * update ClientForceState and ClientForcePoseState. It reads the menu and block entity types that
 * SswFabric.onInitialize assigns, and Fabric runs main entrypoints before client ones.
 */
package pl.nordetec.ssw.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;

import pl.nordetec.ssw.client.ClientForceInput;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.client.ClientForceState;
import pl.nordetec.ssw.client.ClientLightsaberDynamicLight;
import pl.nordetec.ssw.client.ClientLightsaberSounds;
import pl.nordetec.ssw.client.ForceHud;
import pl.nordetec.ssw.client.KyberColorScreen;
import pl.nordetec.ssw.client.LightsaberBladeColors;
import pl.nordetec.ssw.client.SaberForgeRenderer;
import pl.nordetec.ssw.client.SaberForgeScreen;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.fabric.network.FabricActionPayload;
import pl.nordetec.ssw.fabric.network.FabricPosePayload;
import pl.nordetec.ssw.fabric.network.FabricSyncPayload;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.item.KyberCrystalItem;

public final class SswFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		MenuScreens.register(SswFabric.SABER_FORGE_MENU, SaberForgeScreen::new);
		BlockEntityRendererRegistry.register(SswFabric.SABER_FORGE_BLOCK_ENTITY, SaberForgeRenderer::new);
		// The crystal item opens KyberColorScreen through this callback, so its own code never
		// names the client screen class.
		KyberCrystalItem.setScreenOpener(() -> Minecraft.getInstance().setScreen(new KyberColorScreen()));
		KeyBindingHelper.registerKeyBinding(SswKeyMappings.MEDITATION);
		KeyBindingHelper.registerKeyBinding(SswKeyMappings.ABILITY_ONE);
		KeyBindingHelper.registerKeyBinding(SswKeyMappings.ABILITY_TWO);
		KeyBindingHelper.registerKeyBinding(SswKeyMappings.ABILITY_THREE);
		KeyBindingHelper.registerKeyBinding(SswKeyMappings.TOGGLE_HUD);
		ClientTickEvents.END_CLIENT_TICK.register(ClientForceInput::tick);
		// ClientForcePoseState.tick takes no client argument, so it is wrapped in a lambda instead
		// of a method reference.
		ClientTickEvents.END_CLIENT_TICK.register(client -> ClientForcePoseState.tick());
		ClientTickEvents.END_CLIENT_TICK.register(ClientLightsaberSounds::tick);
		ClientTickEvents.END_CLIENT_TICK.register(ClientLightsaberDynamicLight::tick);
		HudRenderCallback.EVENT.register(ForceHud::render);
		// The blade colour provider is registered for ANAKIN_LIGHTSABER only.
		ColorProviderRegistry.ITEM.register(LightsaberBladeColors::color, SswFabric.ANAKIN_LIGHTSABER);
		ClientForceNetworkBridge.setSender(action -> ClientPlayNetworking.send(new FabricActionPayload(action)));
		ClientPlayNetworking.registerGlobalReceiver(FabricSyncPayload.TYPE, (payload, context) -> ClientForceState.update(payload.snapshot()));
		// The numeric pose id is turned back into a ForcePose and stored with the entity id and
		// duration the server sent.
		ClientPlayNetworking.registerGlobalReceiver(FabricPosePayload.TYPE, (payload, context) -> ClientForcePoseState.update(payload.entityId(), ForcePose.byId(payload.poseId()), payload.durationTicks()));
	}
}
