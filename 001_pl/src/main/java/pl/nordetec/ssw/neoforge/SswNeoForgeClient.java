/*
 * Wires the mod's client side into NeoForge. initialize loads the client config from the game
 * directory, adds five mod-bus listeners (key mappings, the HUD layer, item tint, the saber forge
 * screen and its block entity renderer) and one per-tick listener on the game bus. It also routes
 * the client's force actions through NeoForge networking and gives the kyber crystal item a
 * callback that opens its colour screen. initialize has to run during mod construction, before the
 * mod bus fires its registration events, or those listeners would miss them.
 */
package pl.nordetec.ssw.neoforge;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

import pl.nordetec.ssw.client.ClientForceInput;
import pl.nordetec.ssw.client.ClientForceLightningState;
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.client.ClientLightsaberDynamicLight;
import pl.nordetec.ssw.client.ClientLightsaberSounds;
import pl.nordetec.ssw.client.ForceHud;
import pl.nordetec.ssw.client.KyberColorScreen;
import pl.nordetec.ssw.client.LightsaberBladeColors;
import pl.nordetec.ssw.client.SaberForgeRenderer;
import pl.nordetec.ssw.client.SaberForgeScreen;
import pl.nordetec.ssw.client.SswClientConfig;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.neoforge.network.NeoForgeNetwork;

public final class SswNeoForgeClient {
    private SswNeoForgeClient() {
    }

    public static void initialize(IEventBus modBus) {
        // Config is set up first, rooted at the game directory, so it exists before any tick calls
        // SswClientConfig.tick.
        SswClientConfig.initialize(Minecraft.getInstance().gameDirectory.toPath());
        modBus.addListener(SswNeoForgeClient::registerKeys);
        modBus.addListener(SswNeoForgeClient::registerHud);
        modBus.addListener(SswNeoForgeClient::registerItemColors);
        modBus.addListener(SswNeoForgeClient::registerScreens);
        modBus.addListener(SswNeoForgeClient::registerBlockEntityRenderers);
        // Unlike the registration listeners, the tick handler goes on NeoForge.EVENT_BUS, which
        // fires client tick events every game tick rather than once at startup.
        NeoForge.EVENT_BUS.addListener(SswNeoForgeClient::clientTick);
        // Every action the client bridge sends goes out as a play-to-server payload through
        // NeoForgeNetwork.sendAction.
        ClientForceNetworkBridge.setSender(NeoForgeNetwork::sendAction);
        // Each time the item runs this callback, the current screen is replaced by a new
        // KyberColorScreen instance.
        KyberCrystalItem.setScreenOpener(() -> Minecraft.getInstance().setScreen(new KyberColorScreen()));
    }

    /**
     * Registers each key mapping with the game so it appears in the controls menu and gets key
     * state.
     */
    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(SswKeyMappings.MEDITATION);
        event.register(SswKeyMappings.ABILITY_ONE);
        event.register(SswKeyMappings.ABILITY_TWO);
        event.register(SswKeyMappings.ABILITY_THREE);
        event.register(SswKeyMappings.TOGGLE_HUD);
    }

    private static void registerHud(RegisterGuiLayersEvent event) {
        // Drawn above every vanilla GUI layer, under the id ssw:force_hud.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ssw", "force_hud"), ForceHud::render);
    }

    private static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Only this one lightsaber item gets the blade tint function.
        event.register(LightsaberBladeColors::color, SswNeoForge.ANAKIN_LIGHTSABER.get());
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
                SswNeoForge.SABER_FORGE_MENU.get(),
                SaberForgeScreen::new
        );
    }

    private static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                SswNeoForge.SABER_FORGE_BLOCK_ENTITY.get(),
                SaberForgeRenderer::new
        );
    }

    /**
     * Runs after each client tick in a fixed order: config first, then input, then the pose and
     * lightning effect states, then sounds and dynamic light, all against the same Minecraft
     * instance.
     */
    private static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        SswClientConfig.tick();
        ClientForceInput.tick(minecraft);
        ClientForcePoseState.tick();
        ClientForceLightningState.tick();
        ClientLightsaberSounds.tick(minecraft);
        ClientLightsaberDynamicLight.tick(minecraft);
    }
}
