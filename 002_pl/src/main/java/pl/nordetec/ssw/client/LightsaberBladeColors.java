/*
 * Supplies lightsaber item tints: layers 0 to 2 take the crystal's blade colour, layer 1 darkened
 * to 13% of it. Any other layer gets -1, which is opaque white and leaves that layer untinted.
 */
package pl.nordetec.ssw.client;

import net.minecraft.world.item.ItemStack;

import pl.nordetec.ssw.item.LightsaberData;

public final class LightsaberBladeColors {
    private LightsaberBladeColors() {
    }

    public static int color(ItemStack stack, int tintIndex) {
        if (tintIndex < 0 || tintIndex > 2) {
            return -1;
        }

        int color = switch (LightsaberData.crystal(stack)) {
            case LightsaberData.CRYSTAL_RED -> 0xFFEB1E27;
            case LightsaberData.CRYSTAL_WHITE -> 0xFFEFFAFF;
            case LightsaberData.CRYSTAL_CYAN -> 0xFF19E2EF;
            case LightsaberData.CRYSTAL_GREEN -> 0xFF2CDA69;
            case LightsaberData.CRYSTAL_PURPLE -> 0xFF8E4AE7;
            case LightsaberData.CRYSTAL_YELLOW -> 0xFFFFE136;
            case LightsaberData.CRYSTAL_ORANGE -> 0xFFFF891F;
            case LightsaberData.CRYSTAL_MAGENTA -> 0xFFF239C1;
            case LightsaberData.CRYSTAL_INDIGO -> 0xFF472ED2;
            // Any crystal value not listed falls back to blue.
            default -> 0xFF2A74FF;
        };

        // Layer 1 uses a darkened copy; the red crystal's 0xEB channel becomes round(235 × 0.13) =
        // 31.
        return tintIndex == 1 ? scaleRgb(color, 0.13F) : color;
    }

    /**
     * Unlike HolocronUi.scale it does not cap channels and always sets full alpha; with factors
     * below 1 no channel can exceed 255.
     */
    private static int scaleRgb(int color, float factor) {
        int red = Math.round(((color >> 16) & 0xFF) * factor);
        int green = Math.round(((color >> 8) & 0xFF) * factor);
        int blue = Math.round((color & 0xFF) * factor);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }
}
