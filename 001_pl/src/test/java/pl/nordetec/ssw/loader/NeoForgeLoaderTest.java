package pl.nordetec.ssw.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.neoforge.NeoForgeBiomeModifiers;
import standin.neoforge.NeoForgeHost;
import standin.neoforge.NeoForgePayloads;
import standin.neoforge.NeoForgePayloads.Direction;

/** The mod loaded by NeoForge through neoforge.mods.toml: the @Mod class, its deferred registers and client setup. */
class NeoForgeLoaderTest extends LoaderTestBase {
    @Override
    Host.Loader loader() {
        return Host.Loader.NEOFORGE;
    }

    // NeoForge has no code for the ore: its biome modifier file in the mod's data adds it.
    @Override
    List<String> featuresAddedTo(Set<TagKey<Biome>> biomeTags) {
        return NeoForgeBiomeModifiers.featuresFor(biomeTags).stream()
                .flatMap(modifier -> modifier.features().stream().map(feature -> modifier.step() + " " + feature.location()))
                .toList();
    }

    // L4: the four payloads, each one way, under registrar version "2".
    @Test
    void payloadsUnderRegistrarVersion2() {
        assertEquals(List.of(id("force_action")), NeoForgePayloads.registered(Direction.TO_SERVER));
        assertEquals(List.of(id("force_sync"), id("force_pose"), id("force_lightning")), NeoForgePayloads.registered(Direction.TO_CLIENT));
        assertEquals("2", NeoForgePayloads.version(Direction.TO_SERVER, id("force_action")));
        assertEquals("2", NeoForgePayloads.version(Direction.TO_CLIENT, id("force_lightning")));
    }

    // L5: the force HUD is the GUI layer ssw:force_hud, registered above all others.
    @Test
    void forceHudLayerAboveAll() {
        List<ResourceLocation> layers = List.copyOf(NeoForgeHost.current().guiLayers().keySet());
        assertEquals(id("force_hud"), layers.getLast());
    }
}
