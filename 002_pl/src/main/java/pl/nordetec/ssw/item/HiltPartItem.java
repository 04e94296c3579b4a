/*
 * Hilt part item limited to one per stack.
 */
package pl.nordetec.ssw.item;

import net.minecraft.world.item.Item;

public final class HiltPartItem extends Item {
    public HiltPartItem(Item.Properties properties) {
        super(properties.stacksTo(1));
    }
}
