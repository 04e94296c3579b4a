// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): base of list and array tags.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    @Override
    public abstract T set(int index, T tag);

    @Override
    public abstract void add(int index, T tag);

    @Override
    public abstract T remove(int index);

    // Like set/add, but returns false instead of failing when the tag does not fit this collection.
    public abstract boolean setTag(int index, Tag tag);

    public abstract boolean addTag(int index, Tag tag);

    public abstract byte getElementType();

    @Override
    public abstract CollectionTag<T> copy();
}
