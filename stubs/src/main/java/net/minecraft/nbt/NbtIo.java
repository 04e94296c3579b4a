// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): reads and writes binary NBT (gzip for the compressed forms).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    /**
     * Leaves the caller's stream open after reading, while Minecraft's version closes it.
     */
    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        return read(in, accounter);
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        write(tag, out);
        out.close();
    }

    public static CompoundTag read(DataInput input) throws IOException {
        return read(input, NbtAccounter.unlimitedHeap());
    }

    // A named root tag (type id, name, payload) that must be a compound.
    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        Tag tag = readUnnamedTag(input, accounter);
        if (tag instanceof CompoundTag compound) {
            return compound;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        writeUnnamedTag(tag, output);
    }

    // Type id, an (empty) name, then the payload.
    public static void writeUnnamedTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            output.writeUTF("");
            tag.write(output);
        }
    }

    public static Tag readUnnamedTag(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        if (type == Tag.TAG_END) {
            return EndTag.INSTANCE;
        }
        input.readUTF();
        return readPayload(type, input, accounter);
    }

    static Tag readPayload(byte type, DataInput input, NbtAccounter accounter) throws IOException {
        switch (type) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                accounter.accountBytes(9);
                return ByteTag.valueOf(input.readByte());
            case Tag.TAG_SHORT:
                accounter.accountBytes(10);
                return ShortTag.valueOf(input.readShort());
            case Tag.TAG_INT:
                accounter.accountBytes(12);
                return IntTag.valueOf(input.readInt());
            case Tag.TAG_LONG:
                accounter.accountBytes(16);
                return LongTag.valueOf(input.readLong());
            case Tag.TAG_FLOAT:
                accounter.accountBytes(12);
                return FloatTag.valueOf(input.readFloat());
            case Tag.TAG_DOUBLE:
                accounter.accountBytes(16);
                return DoubleTag.valueOf(input.readDouble());
            case Tag.TAG_STRING: {
                // The string is read before its 36 fixed bytes are charged; Minecraft charges
                // those first, so only the order of the check differs.
                String value = input.readUTF();
                accounter.accountBytes(36 + 2L * value.length());
                return StringTag.valueOf(value);
            }
            case Tag.TAG_LIST:
                return readList(input, accounter);
            case Tag.TAG_COMPOUND:
                return readCompound(input, accounter);
            case Tag.TAG_INT_ARRAY: {
                int length = input.readInt();
                accounter.accountBytes(24 + 4L * length);
                int[] data = new int[length];
                for (int i = 0; i < length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                int length = input.readInt();
                accounter.accountBytes(24 + 8L * length);
                long[] data = new long[length];
                for (int i = 0; i < length; i++) {
                    data[i] = input.readLong();
                }
                return new LongArrayTag(data);
            }
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }

    private static ListTag readList(DataInput input, NbtAccounter accounter) throws IOException {
        accounter.pushDepth();
        try {
            accounter.accountBytes(37);
            byte type = input.readByte();
            int length = input.readInt();
            // Throws a checked IOException here, where Minecraft throws its unchecked
            // NbtFormatException.
            if (type == Tag.TAG_END && length > 0) {
                throw new IOException("Missing type on ListTag");
            }
            // A negative length is clamped to zero, so it yields an empty list; Minecraft's reader
            // fails on it instead.
            accounter.accountBytes(4L * Math.max(0, length));
            List<Tag> list = new ArrayList<>(Math.min(Math.max(0, length), 512));
            for (int i = 0; i < length; i++) {
                list.add(readPayload(type, input, accounter));
            }
            return new ListTag(list, type);
        } finally {
            accounter.popDepth();
        }
    }

    private static CompoundTag readCompound(DataInput input, NbtAccounter accounter) throws IOException {
        accounter.pushDepth();
        try {
            accounter.accountBytes(48);
            // Keeps keys in read order, whereas Minecraft collects them in a plain HashMap.
            Map<String, Tag> tags = new LinkedHashMap<>();
            byte type;
            while ((type = input.readByte()) != Tag.TAG_END) {
                String key = input.readUTF();
                accounter.accountBytes(28 + 2L * key.length());
                Tag tag = readPayload(type, input, accounter);
                if (tags.put(key, tag) == null) {
                    accounter.accountBytes(36);
                }
            }
            return new CompoundTag(tags);
        } finally {
            accounter.popDepth();
        }
    }
}
