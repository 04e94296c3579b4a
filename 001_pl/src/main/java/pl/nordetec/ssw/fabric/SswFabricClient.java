/*
 * Wires the client side of the mod into Fabric at startup. It loads the client config, then
 * registers the saber forge screen and renderer, key bindings, per-tick updaters, the HUD and item
 * tinting. It also connects networking in both directions. Outgoing force actions leave through
 * ClientForceNetworkBridge as action payloads. Incoming sync, pose and lightning payloads are
 * unpacked and handed to the matching client state holders, which the tick listeners then advance.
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
import pl.nordetec.ssw.client.ClientForceLightningState;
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
import pl.nordetec.ssw.client.SswClientConfig;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.fabric.network.FabricActionPayload;
import pl.nordetec.ssw.fabric.network.FabricLightningPayload;
import pl.nordetec.ssw.fabric.network.FabricPosePayload;
import pl.nordetec.ssw.fabric.network.FabricSyncPayload;
import pl.nordetec.ssw.force.ForcePose;
import pl.nordetec.ssw.item.KyberCrystalItem;

public final class SswFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Runs before everything else so the config is loaded from the game directory before the
        // tick listener below calls SswClientConfig.tick.
        SswClientConfig.initialize(Minecraft.getInstance().gameDirectory.toPath());
        MenuScreens.register(SswFabric.SABER_FORGE_MENU, SaberForgeScreen::new);
        BlockEntityRendererRegistry.register(SswFabric.SABER_FORGE_BLOCK_ENTITY, SaberForgeRenderer::new);

        // Gives the kyber crystal item a callback that opens KyberColorScreen on the client, so
        // the item can open the colour screen without building it itself.
        KyberCrystalItem.setScreenOpener(() -> Minecraft.getInstance().setScreen(new KyberColorScreen()));
        // Each key mapping must be registered here for Fabric to list it in the controls and keep
        // its pressed state updated.
        KeyBindingHelper.registerKeyBinding(SswKeyMappings.MEDITATION);
        KeyBindingHelper.registerKeyBinding(SswKeyMappings.ABILITY_ONE);
        KeyBindingHelper.registerKeyBinding(SswKeyMappings.ABILITY_TWO);
        KeyBindingHelper.registerKeyBinding(SswKeyMappings.ABILITY_THREE);
        KeyBindingHelper.registerKeyBinding(SswKeyMappings.TOGGLE_HUD);

        // Fabric calls these listeners after every client tick in registration order. The config
        // is therefore refreshed before input is read, and before the pose, lightning, sound and
        // light state advance.
        ClientTickEvents.END_CLIENT_TICK.register(client -> SswClientConfig.tick());
        ClientTickEvents.END_CLIENT_TICK.register(ClientForceInput::tick);
        ClientTickEvents.END_CLIENT_TICK.register(client -> ClientForcePoseState.tick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> ClientForceLightningState.tick());
        ClientTickEvents.END_CLIENT_TICK.register(ClientLightsaberSounds::tick);
        ClientTickEvents.END_CLIENT_TICK.register(ClientLightsaberDynamicLight::tick);
        HudRenderCallback.EVENT.register(ForceHud::render);

        // Tints only the ANAKIN_LIGHTSABER item; LightsaberBladeColors.color picks the colour from
        // the stack and tint layer it is given.
        ColorProviderRegistry.ITEM.register(
                LightsaberBladeColors::color,
                SswFabric.ANAKIN_LIGHTSABER
        );

        // This is the outgoing path. Client code hands a ForceAction to the bridge, which wraps it
        // in a FabricActionPayload carrying the action's wire id and sends it to the server.
        ClientForceNetworkBridge.setSender(action -> ClientPlayNetworking.send(new FabricActionPayload(action)));
        // Each snapshot from the server replaces the client's force state as a whole; the receive
        // context is not used.
        ClientPlayNetworking.registerGlobalReceiver(
                FabricSyncPayload.TYPE,
                (payload, context) -> ClientForceState.update(payload.snapshot())
        );
        // The numeric pose id is turned back into a ForcePose with ForcePose.byId, the reverse of
        // the id taken when the payload was built.
        ClientPlayNetworking.registerGlobalReceiver(
                FabricPosePayload.TYPE,
                (payload, context) -> ClientForcePoseState.update(
                        payload.entityId(),
                        ForcePose.byId(payload.poseId()),
                        payload.durationTicks()
                )
        );
        // Fields are passed in the payload's declared order, so ClientForceLightningState.update
        // must keep the same parameter order.
        ClientPlayNetworking.registerGlobalReceiver(
                FabricLightningPayload.TYPE,
                (payload, context) -> ClientForceLightningState.update(
                        payload.ownerId(),
                        payload.sourceId(),
                        payload.targetId(),
                        payload.durationTicks(),
                        payload.seed(),
                        payload.fromHand()
                )
        );
    }
}
