// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): base of list and array tags.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    @Override
    public abstract CollectionTag<T> copy();
}
