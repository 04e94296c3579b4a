/*
 * Helpers for lightsaber cooking: one tells whether a stack is a lit, configured lightsaber, the
 * other maps raw meat and fish to their cooked items.
 */
package pl.nordetec.ssw.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LightsaberCooking {
    private LightsaberCooking() {
    }

    /**
     * An unconfigured stack never counts as lit, whatever its active flag says.
     */
    public static boolean isActiveLightsaber(ItemStack stack) {
        return stack.getItem() instanceof AnakinLightsaberItem
            && LightsaberData.isConfigured(stack)
            && LightsaberData.isActive(stack);
    }

    /**
     * Returns a cooked copy of a raw meat stack, or the stack itself if it is not raw meat.
     */
    public static ItemStack cookRawMeat(ItemStack stack) {
        // Guarded patterns compare against each raw item by identity, and anything unmatched maps
        // to null.
        Item cookedItem = switch (stack.getItem()) {
            case Item item when item == Items.BEEF -> Items.COOKED_BEEF;
            case Item item when item == Items.PORKCHOP -> Items.COOKED_PORKCHOP;
            case Item item when item == Items.CHICKEN -> Items.COOKED_CHICKEN;
            case Item item when item == Items.MUTTON -> Items.COOKED_MUTTON;
            case Item item when item == Items.RABBIT -> Items.COOKED_RABBIT;
            case Item item when item == Items.COD -> Items.COOKED_COD;
            case Item item when item == Items.SALMON -> Items.COOKED_SALMON;
            default -> null;
        };
        // transmuteCopy builds a new stack of the cooked item from this one. A stack that is not
        // raw meat comes back as the same instance.
        return cookedItem == null ? stack : stack.transmuteCopy(cookedItem);
    }
}
