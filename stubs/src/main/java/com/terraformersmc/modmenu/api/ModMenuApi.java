// Stand-in for Mod Menu (plain host for the ssw mod, written from its calls): the modmenu entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    // A mod without a settings screen keeps this default: the factory makes no screen.
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
