/*
 * Gives Mod Menu a factory that builds SswConfigScreen from the parent screen when this mod's
 * settings are opened.
 */
package pl.nordetec.ssw.fabric.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import pl.nordetec.ssw.client.SswConfigScreen;

public final class SswModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SswConfigScreen::new;
    }
}
