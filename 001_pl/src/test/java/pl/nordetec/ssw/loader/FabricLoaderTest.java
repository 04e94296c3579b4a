package pl.nordetec.ssw.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.Test;

import pl.nordetec.ssw.client.SswConfigScreen;
import standin.Host;
import standin.fabric.FabricBiomes;
import standin.fabric.FabricHost;

/** The mod loaded by Fabric through fabric.mod.json: main, client and modmenu entrypoints. */
class FabricLoaderTest extends LoaderTestBase {
    @Override
    Host.Loader loader() {
        return Host.Loader.FABRIC;
    }

    @Override
    List<String> featuresAddedTo(Set<TagKey<Biome>> biomeTags) {
        return FabricBiomes.featuresFor(biomeTags).stream().map(added -> added.step() + " " + added.feature().location()).toList();
    }

    // L3: Mod Menu's "Configure" opens the settings screen over the mod list, and closing it goes back there.
    @Test
    void modMenuOpensSettingsScreen() {
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        host.client.setScreen(modList);
        Screen settings = FabricHost.current().openConfigScreen("ssw", modList);
        assertInstanceOf(SswConfigScreen.class, settings);
        assertSame(settings, host.client.screen);
        settings.onClose();
        assertSame(modList, host.client.screen);
        host.client.setScreen(null);
    }
}
