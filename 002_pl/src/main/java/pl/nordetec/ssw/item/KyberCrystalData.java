/*
 * Reads and writes kyber crystal state in a stack's custom data tag: a colour index from 0 to 11,
 * a cracked flag and an optional onyx UUID token. Items with a fixed colour ignore the stored
 * value. Colour indices map to and from LightsaberData crystal ids, and each colour has a
 * translation key.
 */
package pl.nordetec.ssw.item;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

public final class KyberCrystalData {
    public static final int ICE = 0;
    public static final int BLUE = 1;
    public static final int CYAN = 2;
    public static final int GREEN = 3;
    public static final int PURPLE = 4;
    public static final int YELLOW = 5;
    public static final int ORANGE = 6;
    public static final int MAGENTA = 7;
    public static final int INDIGO = 8;
    public static final int RED = 9;
    public static final int WHITE = 10;
    public static final int ONYX = 11;

    /**
     * Keys inside CUSTOM_DATA. Renaming one leaves existing saved values unread.
     */
    private static final String COLOR = "SswKyberColor";
    private static final String CRACKED = "SswKyberCracked";
    private static final String ONYX_TOKEN = "SswOnyxToken";

    private KyberCrystalData() {
    }

    /**
     * A fixed colour (fixedColor >= 0) wins. Otherwise the stored int is used, read as 0 when
     * absent and clamped to ICE..ONYX, so 42 reads as 11.
     */
    public static int color(ItemStack stack) {
        if (stack.getItem() instanceof KyberCrystalItem kyber && kyber.fixedColor() >= 0) {
            return kyber.fixedColor();
        }
        int color = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag()
            .getInt(COLOR);
        return Math.max(ICE, Math.min(ONYX, color));
    }

    public static void setColor(ItemStack stack, int color) {
        // Clamps to BLUE..ONYX, so ICE can never be written: 0 or any negative becomes 1. The
        // colour is mirrored into custom model data so the item model follows it.
        int safeColor = Math.max(BLUE, Math.min(ONYX, color));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(COLOR, safeColor));
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(safeColor));
    }

    /**
     * A missing key reads as false.
     */
    public static boolean isCracked(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag()
            .getBoolean(CRACKED);
    }

    public static void setCracked(ItemStack stack, boolean cracked) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(CRACKED, cracked));
    }

    /**
     * Returns null when no token is stored.
     */
    public static UUID onyxToken(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.hasUUID(ONYX_TOKEN) ? tag.getUUID(ONYX_TOKEN) : null;
    }

    /**
     * A null token removes the key instead of storing it.
     */
    public static void setOnyxToken(ItemStack stack, UUID token) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (token == null) {
                tag.remove(ONYX_TOKEN);
            } else {
                tag.putUUID(ONYX_TOKEN, token);
            }
        });
    }

    /**
     * ICE, BLUE and any unmapped colour become the blue saber crystal.
     */
    public static int toLightsaberCrystal(ItemStack crystal) {
        return switch (color(crystal)) {
            case RED -> LightsaberData.CRYSTAL_RED;
            case WHITE -> LightsaberData.CRYSTAL_WHITE;
            case CYAN -> LightsaberData.CRYSTAL_CYAN;
            case GREEN -> LightsaberData.CRYSTAL_GREEN;
            case PURPLE -> LightsaberData.CRYSTAL_PURPLE;
            case YELLOW -> LightsaberData.CRYSTAL_YELLOW;
            case ORANGE -> LightsaberData.CRYSTAL_ORANGE;
            case MAGENTA -> LightsaberData.CRYSTAL_MAGENTA;
            case INDIGO -> LightsaberData.CRYSTAL_INDIGO;
            case ONYX -> LightsaberData.CRYSTAL_ONYX;
            default -> LightsaberData.CRYSTAL_BLUE;
        };
    }

    /**
     * Unknown ids map to BLUE, never ICE, so an ICE crystal round-trips to BLUE.
     */
    public static int fromLightsaberCrystal(int crystal) {
        return switch (crystal) {
            case LightsaberData.CRYSTAL_RED -> RED;
            case LightsaberData.CRYSTAL_WHITE -> WHITE;
            case LightsaberData.CRYSTAL_CYAN -> CYAN;
            case LightsaberData.CRYSTAL_GREEN -> GREEN;
            case LightsaberData.CRYSTAL_PURPLE -> PURPLE;
            case LightsaberData.CRYSTAL_YELLOW -> YELLOW;
            case LightsaberData.CRYSTAL_ORANGE -> ORANGE;
            case LightsaberData.CRYSTAL_MAGENTA -> MAGENTA;
            case LightsaberData.CRYSTAL_INDIGO -> INDIGO;
            case LightsaberData.CRYSTAL_ONYX -> ONYX;
            default -> BLUE;
        };
    }

    /**
     * ICE and every out-of-range value share the ice key.
     */
    public static String translationKey(int color) {
        return switch (color) {
            case BLUE -> "kyber.ssw.color.blue";
            case CYAN -> "kyber.ssw.color.cyan";
            case GREEN -> "kyber.ssw.color.green";
            case PURPLE -> "kyber.ssw.color.purple";
            case YELLOW -> "kyber.ssw.color.yellow";
            case ORANGE -> "kyber.ssw.color.orange";
            case MAGENTA -> "kyber.ssw.color.magenta";
            case INDIGO -> "kyber.ssw.color.indigo";
            case RED -> "kyber.ssw.color.red";
            case WHITE -> "kyber.ssw.color.white";
            case ONYX -> "kyber.ssw.color.onyx";
            default -> "kyber.ssw.color.ice";
        };
    }
}
