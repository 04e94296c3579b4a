// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft's ListTag also has getInt, getShort, getList, getIntArray and getLongArray by index,
 * which this stub lacks.
 */
public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        type = list.isEmpty() ? TAG_END : list.getFirst().getId();
        output.writeByte(type);
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(output);
        }
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return type;
    }

    private boolean updateType(Tag tag) {
        if (tag.getId() == TAG_END) {
            return false;
        }
        if (type == TAG_END || list.isEmpty()) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = get(index);
        if (!setTag(index, tag)) {
            // On a type mismatch Minecraft throws UnsupportedOperationException here, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!addTag(index, tag)) {
            // As in set, Minecraft throws UnsupportedOperationException here instead.
            throw new IllegalArgumentException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    public boolean setTag(int index, Tag tag) {
        if (!updateType(tag)) {
            return false;
        }
        list.set(index, tag);
        return true;
    }

    public boolean addTag(int index, Tag tag) {
        if (!updateType(tag)) {
            return false;
        }
        list.add(index, tag);
        return true;
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return old;
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    private Tag at(int index, byte wanted) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        Tag tag = list.get(index);
        return tag.getId() == wanted ? tag : null;
    }

    public CompoundTag getCompound(int index) {
        return at(index, TAG_COMPOUND) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public double getDouble(int index) {
        return at(index, TAG_DOUBLE) instanceof DoubleTag tag ? tag.getAsDouble() : 0.0;
    }

    public float getFloat(int index) {
        return at(index, TAG_FLOAT) instanceof FloatTag tag ? tag.getAsFloat() : 0.0F;
    }

    public String getString(int index) {
        if (index < 0 || index >= list.size()) {
            return "";
        }
        return list.get(index).getAsString();
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return new ListTag(copy, type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                result.append(',');
            }
            result.append(list.get(i));
        }
        return result.append(']').toString();
    }
}
