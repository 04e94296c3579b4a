// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): an array of long values as one tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Unlike Minecraft's tag, set, add and remove are inherited from AbstractList here and throw
 * UnsupportedOperationException instead of editing the array.
 */
public class LongArrayTag extends CollectionTag<LongTag> {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long value : data) {
            output.writeLong(value);
        }
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    public long[] getAsLongArray() {
        return data;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public LongTag get(int index) {
        return LongTag.valueOf(data[index]);
    }

    @Override
    public LongArrayTag copy() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag other && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                result.append(',');
            }
            result.append(data[i]).append("L");
        }
        return result.append(']').toString();
    }
}
