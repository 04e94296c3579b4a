// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an item made of a tier, worn down over the tier's uses.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
    }
}
