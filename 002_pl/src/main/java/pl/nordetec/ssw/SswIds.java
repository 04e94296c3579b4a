/*
 * Holds the save-data, registry and network version numbers, plus the namespaced ids for this
 * mod's content. Each id is built by id(), which pairs the namespace in SswMod.MOD_ID with a path.
 * MOD_ID is a compile-time constant, so these static fields never see it unset.
 */
package pl.nordetec.ssw;

import net.minecraft.resources.ResourceLocation;

public final class SswIds {
    public static final int DATA_VERSION = 1;
    public static final int REGISTRY_VERSION = 1;
    public static final String NETWORK_PROTOCOL = "2";
    public static final ResourceLocation LIGHTSABER = id("lightsaber");
    public static final ResourceLocation KYBER_CRYSTAL = id("kyber_crystal");
    public static final ResourceLocation ONYX_KYBER_CRYSTAL = id("onyx_kyber_crystal");
    public static final ResourceLocation KYBER_CRYSTAL_ORE = id("kyber_crystal_ore");
    public static final ResourceLocation SABER_WORKBENCH = id("saber_workbench");
    public static final ResourceLocation FORCE_LIGHT = id("force_light");

    private SswIds() {
    }

    /**
     * Every id shares the "ssw" namespace; ResourceLocation rejects a path with invalid characters
     * by throwing, which here would fail class initialization.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(SswMod.MOD_ID, path);
    }
}
