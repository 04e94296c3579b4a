/*
 * Sets up the physical client. On the mod bus it registers key mappings, a HUD layer, the
 * lightsaber's item tint, and the saber forge screen and renderer. On the game bus it runs the
 * per-tick client updates, and it installs the action sender and the kyber color screen callback
 * used by shared code.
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
import pl.nordetec.ssw.client.ClientForceNetworkBridge;
import pl.nordetec.ssw.client.ClientForcePoseState;
import pl.nordetec.ssw.client.ClientLightsaberDynamicLight;
import pl.nordetec.ssw.client.ClientLightsaberSounds;
import pl.nordetec.ssw.client.ForceHud;
import pl.nordetec.ssw.client.KyberColorScreen;
import pl.nordetec.ssw.client.LightsaberBladeColors;
import pl.nordetec.ssw.client.SaberForgeRenderer;
import pl.nordetec.ssw.client.SaberForgeScreen;
import pl.nordetec.ssw.client.SswKeyMappings;
import pl.nordetec.ssw.item.KyberCrystalItem;
import pl.nordetec.ssw.neoforge.network.NeoForgeNetwork;

public final class SswNeoForgeClient {
    private SswNeoForgeClient() {
    }

    /**
     * Called once from SswNeoForge, only on the client; the mod bus events fire after registries
     * are filled, so the get() calls on SswNeoForge holders resolve.
     */
    public static void initialize(IEventBus modBus) {
        modBus.addListener(SswNeoForgeClient::registerKeys);
        modBus.addListener(SswNeoForgeClient::registerHud);
        modBus.addListener(SswNeoForgeClient::registerItemColors);
        modBus.addListener(SswNeoForgeClient::registerScreens);
        modBus.addListener(SswNeoForgeClient::registerBlockEntityRenderers);
        NeoForge.EVENT_BUS.addListener(SswNeoForgeClient::clientTick);
        ClientForceNetworkBridge.setSender(NeoForgeNetwork::sendAction);
        // The item receives a callback instead of opening the screen itself, so KyberCrystalItem
        // holds no direct reference to KyberColorScreen.
        KyberCrystalItem.setScreenOpener(() -> Minecraft.getInstance().setScreen(new KyberColorScreen()));
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(SswKeyMappings.MEDITATION);
        event.register(SswKeyMappings.ABILITY_ONE);
        event.register(SswKeyMappings.ABILITY_TWO);
        event.register(SswKeyMappings.ABILITY_THREE);
        event.register(SswKeyMappings.TOGGLE_HUD);
    }

    private static void registerHud(RegisterGuiLayersEvent event) {
        // registerAboveAll draws this layer after every vanilla layer, under the id ssw:force_hud.
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("ssw", "force_hud"),
                ForceHud::render
        );
    }

    private static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register(LightsaberBladeColors::color, SswNeoForge.ANAKIN_LIGHTSABER.get());
    }

    /**
     * Links the menu type to its screen, so a SaberForgeMenu opened on the client is shown as a
     * SaberForgeScreen.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
                SswNeoForge.SABER_FORGE_MENU.get(),
                (menu, inventory, title) -> new SaberForgeScreen(menu, inventory, title)
        );
    }

    private static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                SswNeoForge.SABER_FORGE_BLOCK_ENTITY.get(),
                SaberForgeRenderer::new
        );
    }

    /**
     * Runs after each client tick: ClientForceInput first, then pose state, sounds and dynamic
     * light, all sharing the same Minecraft instance.
     */
    private static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientForceInput.tick(minecraft);
        ClientForcePoseState.tick();
        ClientLightsaberSounds.tick(minecraft);
        ClientLightsaberDynamicLight.tick(minecraft);
    }
}
