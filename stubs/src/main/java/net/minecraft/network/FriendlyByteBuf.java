// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a netty ByteBuf wrapper with Minecraft's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;

// Every ByteBuf member forwards to the wrapped buffer (writers return this buffer, as in Minecraft).
public class FriendlyByteBuf extends ByteBuf {
    public static final int DEFAULT_NBT_QUOTA = 2097152;
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readVarInt() {
        return VarInt.read(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(source, value);
        return this;
    }

    public long readVarLong() {
        return VarLong.read(source);
    }

    public FriendlyByteBuf writeVarLong(long value) {
        VarLong.write(source, value);
        return this;
    }

    public int[] readVarIntArray() {
        return readVarIntArray(source.readableBytes());
    }

    public int[] readVarIntArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) {
            throw new IllegalStateException("VarIntArray with size " + length + " is bigger than allowed " + maxLength);
        }
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = readVarInt();
        }
        return array;
    }

    public FriendlyByteBuf writeVarIntArray(int[] array) {
        writeVarInt(array.length);
        for (int value : array) {
            writeVarInt(value);
        }
        return this;
    }

    public byte[] readByteArray() {
        return readByteArray(source.readableBytes());
    }

    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        byte[] array = new byte[length];
        source.readBytes(array);
        return array;
    }

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeVarInt(array.length);
        source.writeBytes(array);
        return this;
    }

    public long[] readLongArray() {
        int length = readVarInt();
        if (length > source.readableBytes() / 8) {
            throw new IllegalStateException("LongArray with size " + length + " is bigger than allowed " + source.readableBytes() / 8);
        }
        long[] array = new long[length];
        for (int i = 0; i < length; i++) {
            array[i] = source.readLong();
        }
        return array;
    }

    public FriendlyByteBuf writeLongArray(long[] array) {
        writeVarInt(array.length);
        for (long value : array) {
            source.writeLong(value);
        }
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        return Utf8String.read(source, maxLength);
    }

    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        Utf8String.write(source, text, maxLength);
        return this;
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, StreamDecoder<? super FriendlyByteBuf, T> reader) {
        int size = readVarInt();
        C collection = factory.apply(size);
        for (int i = 0; i < size; i++) {
            collection.add(reader.decode(this));
        }
        return collection;
    }

    public <T> void writeCollection(Collection<T> collection, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeVarInt(collection.size());
        for (T value : collection) {
            writer.encode(this, value);
        }
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readCollection(ArrayList::new, reader);
    }

    public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? Optional.of(reader.decode(this)) : Optional.empty();
    }

    public <T> void writeOptional(Optional<T> value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        if (value.isPresent()) {
            writeBoolean(true);
            writer.encode(this, value.get());
        } else {
            writeBoolean(false);
        }
    }

    // NBT travels as a type id then the payload (no name); a null tag is a lone TAG_END byte.
    public static Tag readNbt(ByteBuf buffer, NbtAccounter accounter) {
        try {
            Tag tag = NbtIo.readAnyTag(new ByteBufInputStream(buffer), accounter);
            return tag == EndTag.INSTANCE ? null : tag;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read NBT", e);
        }
    }

    public static CompoundTag readNbt(ByteBuf buffer) {
        Tag tag = readNbt(buffer, NbtAccounter.create(DEFAULT_NBT_QUOTA));
        if (tag != null && !(tag instanceof CompoundTag)) {
            throw new IllegalStateException("Not a compound tag: " + tag);
        }
        return (CompoundTag) tag;
    }

    public static void writeNbt(ByteBuf buffer, Tag tag) {
        try {
            NbtIo.writeAnyTag(tag == null ? EndTag.INSTANCE : tag, new ByteBufOutputStream(buffer));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to write NBT", e);
        }
    }

    public CompoundTag readNbt() {
        return readNbt(source);
    }

    public Tag readNbt(NbtAccounter accounter) {
        return readNbt(source, accounter);
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        writeNbt(source, tag);
        return this;
    }

    public ByteBuf getSource() {
        return source;
    }

    @Override
    public ByteBufAllocator alloc() {
        return this.source.alloc();
    }

    @Override
    public int arrayOffset() {
        return this.source.arrayOffset();
    }

    @Override
    public byte[] array() {
        return this.source.array();
    }

    @Override
    public ByteBuf asReadOnly() {
        return this.source.asReadOnly();
    }

    @Override
    public int bytesBefore(byte a0) {
        return this.source.bytesBefore(a0);
    }

    @Override
    public int bytesBefore(int a0, byte a1) {
        return this.source.bytesBefore(a0, a1);
    }

    @Override
    public int bytesBefore(int a0, int a1, byte a2) {
        return this.source.bytesBefore(a0, a1, a2);
    }

    @Override
    public int capacity() {
        return this.source.capacity();
    }

    @Override
    public FriendlyByteBuf capacity(int a0) {
        this.source.capacity(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf clear() {
        this.source.clear();
        return this;
    }

    @Override
    public int compareTo(ByteBuf a0) {
        return this.source.compareTo(a0);
    }

    @Override
    public ByteBuf copy() {
        return this.source.copy();
    }

    @Override
    public ByteBuf copy(int a0, int a1) {
        return this.source.copy(a0, a1);
    }

    @Override
    public FriendlyByteBuf discardReadBytes() {
        this.source.discardReadBytes();
        return this;
    }

    @Override
    public FriendlyByteBuf discardSomeReadBytes() {
        this.source.discardSomeReadBytes();
        return this;
    }

    @Override
    public ByteBuf duplicate() {
        return this.source.duplicate();
    }

    @Override
    public int ensureWritable(int a0, boolean a1) {
        return this.source.ensureWritable(a0, a1);
    }

    @Override
    public FriendlyByteBuf ensureWritable(int a0) {
        this.source.ensureWritable(a0);
        return this;
    }

    @Override
    public boolean equals(Object a0) {
        return this.source.equals(a0);
    }

    @Override
    public int forEachByteDesc(int a0, int a1, ByteProcessor a2) {
        return this.source.forEachByteDesc(a0, a1, a2);
    }

    @Override
    public int forEachByteDesc(ByteProcessor a0) {
        return this.source.forEachByteDesc(a0);
    }

    @Override
    public int forEachByte(int a0, int a1, ByteProcessor a2) {
        return this.source.forEachByte(a0, a1, a2);
    }

    @Override
    public int forEachByte(ByteProcessor a0) {
        return this.source.forEachByte(a0);
    }

    @Override
    public boolean getBoolean(int a0) {
        return this.source.getBoolean(a0);
    }

    @Override
    public byte getByte(int a0) {
        return this.source.getByte(a0);
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
        this.source.getBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, byte[] a1) {
        this.source.getBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) {
        this.source.getBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, ByteBuf a1, int a2) {
        this.source.getBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, ByteBuf a1) {
        this.source.getBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, OutputStream a1, int a2) throws IOException {
        this.source.getBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int a0, ByteBuffer a1) {
        this.source.getBytes(a0, a1);
        return this;
    }

    @Override
    public int getBytes(int a0, FileChannel a1, long a2, int a3) throws IOException {
        return this.source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public int getBytes(int a0, GatheringByteChannel a1, int a2) throws IOException {
        return this.source.getBytes(a0, a1, a2);
    }

    @Override
    public CharSequence getCharSequence(int a0, int a1, Charset a2) {
        return this.source.getCharSequence(a0, a1, a2);
    }

    @Override
    public char getChar(int a0) {
        return this.source.getChar(a0);
    }

    @Override
    public double getDouble(int a0) {
        return this.source.getDouble(a0);
    }

    @Override
    public float getFloat(int a0) {
        return this.source.getFloat(a0);
    }

    @Override
    public int getIntLE(int a0) {
        return this.source.getIntLE(a0);
    }

    @Override
    public int getInt(int a0) {
        return this.source.getInt(a0);
    }

    @Override
    public long getLongLE(int a0) {
        return this.source.getLongLE(a0);
    }

    @Override
    public long getLong(int a0) {
        return this.source.getLong(a0);
    }

    @Override
    public int getMediumLE(int a0) {
        return this.source.getMediumLE(a0);
    }

    @Override
    public int getMedium(int a0) {
        return this.source.getMedium(a0);
    }

    @Override
    public short getShortLE(int a0) {
        return this.source.getShortLE(a0);
    }

    @Override
    public short getShort(int a0) {
        return this.source.getShort(a0);
    }

    @Override
    public short getUnsignedByte(int a0) {
        return this.source.getUnsignedByte(a0);
    }

    @Override
    public long getUnsignedIntLE(int a0) {
        return this.source.getUnsignedIntLE(a0);
    }

    @Override
    public long getUnsignedInt(int a0) {
        return this.source.getUnsignedInt(a0);
    }

    @Override
    public int getUnsignedMediumLE(int a0) {
        return this.source.getUnsignedMediumLE(a0);
    }

    @Override
    public int getUnsignedMedium(int a0) {
        return this.source.getUnsignedMedium(a0);
    }

    @Override
    public int getUnsignedShortLE(int a0) {
        return this.source.getUnsignedShortLE(a0);
    }

    @Override
    public int getUnsignedShort(int a0) {
        return this.source.getUnsignedShort(a0);
    }

    @Override
    public boolean hasArray() {
        return this.source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return this.source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public int indexOf(int a0, int a1, byte a2) {
        return this.source.indexOf(a0, a1, a2);
    }

    @Override
    public ByteBuffer internalNioBuffer(int a0, int a1) {
        return this.source.internalNioBuffer(a0, a1);
    }

    @Override
    public boolean isDirect() {
        return this.source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return this.source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return this.source.isReadable();
    }

    @Override
    public boolean isReadable(int a0) {
        return this.source.isReadable(a0);
    }

    @Override
    public boolean isWritable() {
        return this.source.isWritable();
    }

    @Override
    public boolean isWritable(int a0) {
        return this.source.isWritable(a0);
    }

    @Override
    public FriendlyByteBuf markReaderIndex() {
        this.source.markReaderIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf markWriterIndex() {
        this.source.markWriterIndex();
        return this;
    }

    @Override
    public int maxCapacity() {
        return this.source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return this.source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return this.source.memoryAddress();
    }

    @Override
    public int nioBufferCount() {
        return this.source.nioBufferCount();
    }

    @Override
    public ByteBuffer nioBuffer() {
        return this.source.nioBuffer();
    }

    @Override
    public ByteBuffer nioBuffer(int a0, int a1) {
        return this.source.nioBuffer(a0, a1);
    }

    @Override
    public ByteBuffer[] nioBuffers() {
        return this.source.nioBuffers();
    }

    @Override
    public ByteBuffer[] nioBuffers(int a0, int a1) {
        return this.source.nioBuffers(a0, a1);
    }

    @Override
    public ByteOrder order() {
        return this.source.order();
    }

    @Override
    public ByteBuf order(ByteOrder a0) {
        return this.source.order(a0);
    }

    @Override
    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    @Override
    public byte readByte() {
        return this.source.readByte();
    }

    @Override
    public FriendlyByteBuf readBytes(byte[] a0, int a1, int a2) {
        this.source.readBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(byte[] a0) {
        this.source.readBytes(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuf a0, int a1, int a2) {
        this.source.readBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuf a0, int a1) {
        this.source.readBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuf a0) {
        this.source.readBytes(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(OutputStream a0, int a1) throws IOException {
        this.source.readBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuffer a0) {
        this.source.readBytes(a0);
        return this;
    }

    @Override
    public int readBytes(FileChannel a0, long a1, int a2) throws IOException {
        return this.source.readBytes(a0, a1, a2);
    }

    @Override
    public ByteBuf readBytes(int a0) {
        return this.source.readBytes(a0);
    }

    @Override
    public int readBytes(GatheringByteChannel a0, int a1) throws IOException {
        return this.source.readBytes(a0, a1);
    }

    @Override
    public CharSequence readCharSequence(int a0, Charset a1) {
        return this.source.readCharSequence(a0, a1);
    }

    @Override
    public char readChar() {
        return this.source.readChar();
    }

    @Override
    public double readDouble() {
        return this.source.readDouble();
    }

    @Override
    public float readFloat() {
        return this.source.readFloat();
    }

    @Override
    public int readIntLE() {
        return this.source.readIntLE();
    }

    @Override
    public int readInt() {
        return this.source.readInt();
    }

    @Override
    public long readLongLE() {
        return this.source.readLongLE();
    }

    @Override
    public long readLong() {
        return this.source.readLong();
    }

    @Override
    public int readMediumLE() {
        return this.source.readMediumLE();
    }

    @Override
    public int readMedium() {
        return this.source.readMedium();
    }

    @Override
    public ByteBuf readRetainedSlice(int a0) {
        return this.source.readRetainedSlice(a0);
    }

    @Override
    public short readShortLE() {
        return this.source.readShortLE();
    }

    @Override
    public short readShort() {
        return this.source.readShort();
    }

    @Override
    public ByteBuf readSlice(int a0) {
        return this.source.readSlice(a0);
    }

    @Override
    public short readUnsignedByte() {
        return this.source.readUnsignedByte();
    }

    @Override
    public long readUnsignedIntLE() {
        return this.source.readUnsignedIntLE();
    }

    @Override
    public long readUnsignedInt() {
        return this.source.readUnsignedInt();
    }

    @Override
    public int readUnsignedMediumLE() {
        return this.source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedMedium() {
        return this.source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedShortLE() {
        return this.source.readUnsignedShortLE();
    }

    @Override
    public int readUnsignedShort() {
        return this.source.readUnsignedShort();
    }

    @Override
    public int readableBytes() {
        return this.source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return this.source.readerIndex();
    }

    @Override
    public FriendlyByteBuf readerIndex(int a0) {
        this.source.readerIndex(a0);
        return this;
    }

    @Override
    public int refCnt() {
        return this.source.refCnt();
    }

    @Override
    public boolean release() {
        return this.source.release();
    }

    @Override
    public boolean release(int a0) {
        return this.source.release(a0);
    }

    @Override
    public FriendlyByteBuf resetReaderIndex() {
        this.source.resetReaderIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf resetWriterIndex() {
        this.source.resetWriterIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf retain() {
        this.source.retain();
        return this;
    }

    @Override
    public FriendlyByteBuf retain(int a0) {
        this.source.retain(a0);
        return this;
    }

    @Override
    public ByteBuf retainedDuplicate() {
        return this.source.retainedDuplicate();
    }

    @Override
    public ByteBuf retainedSlice() {
        return this.source.retainedSlice();
    }

    @Override
    public ByteBuf retainedSlice(int a0, int a1) {
        return this.source.retainedSlice(a0, a1);
    }

    @Override
    public FriendlyByteBuf setBoolean(int a0, boolean a1) {
        this.source.setBoolean(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setByte(int a0, int a1) {
        this.source.setByte(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
        this.source.setBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, byte[] a1) {
        this.source.setBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) {
        this.source.setBytes(a0, a1, a2, a3);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, ByteBuf a1, int a2) {
        this.source.setBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, ByteBuf a1) {
        this.source.setBytes(a0, a1);
        return this;
    }

    @Override
    public int setBytes(int a0, InputStream a1, int a2) throws IOException {
        return this.source.setBytes(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf setBytes(int a0, ByteBuffer a1) {
        this.source.setBytes(a0, a1);
        return this;
    }

    @Override
    public int setBytes(int a0, FileChannel a1, long a2, int a3) throws IOException {
        return this.source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public int setBytes(int a0, ScatteringByteChannel a1, int a2) throws IOException {
        return this.source.setBytes(a0, a1, a2);
    }

    @Override
    public int setCharSequence(int a0, CharSequence a1, Charset a2) {
        return this.source.setCharSequence(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf setChar(int a0, int a1) {
        this.source.setChar(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setDouble(int a0, double a1) {
        this.source.setDouble(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setFloat(int a0, float a1) {
        this.source.setFloat(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setIndex(int a0, int a1) {
        this.source.setIndex(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setIntLE(int a0, int a1) {
        this.source.setIntLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setInt(int a0, int a1) {
        this.source.setInt(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setLongLE(int a0, long a1) {
        this.source.setLongLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setLong(int a0, long a1) {
        this.source.setLong(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setMediumLE(int a0, int a1) {
        this.source.setMediumLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setMedium(int a0, int a1) {
        this.source.setMedium(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setShortLE(int a0, int a1) {
        this.source.setShortLE(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setShort(int a0, int a1) {
        this.source.setShort(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf setZero(int a0, int a1) {
        this.source.setZero(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf skipBytes(int a0) {
        this.source.skipBytes(a0);
        return this;
    }

    @Override
    public ByteBuf slice() {
        return this.source.slice();
    }

    @Override
    public ByteBuf slice(int a0, int a1) {
        return this.source.slice(a0, a1);
    }

    @Override
    public String toString() {
        return this.source.toString();
    }

    @Override
    public String toString(Charset a0) {
        return this.source.toString(a0);
    }

    @Override
    public String toString(int a0, int a1, Charset a2) {
        return this.source.toString(a0, a1, a2);
    }

    @Override
    public FriendlyByteBuf touch() {
        this.source.touch();
        return this;
    }

    @Override
    public FriendlyByteBuf touch(Object a0) {
        this.source.touch(a0);
        return this;
    }

    @Override
    public ByteBuf unwrap() {
        return this.source.unwrap();
    }

    @Override
    public int writableBytes() {
        return this.source.writableBytes();
    }

    @Override
    public FriendlyByteBuf writeBoolean(boolean a0) {
        this.source.writeBoolean(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeByte(int a0) {
        this.source.writeByte(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(byte[] a0, int a1, int a2) {
        this.source.writeBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(byte[] a0) {
        this.source.writeBytes(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuf a0, int a1, int a2) {
        this.source.writeBytes(a0, a1, a2);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuf a0, int a1) {
        this.source.writeBytes(a0, a1);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuf a0) {
        this.source.writeBytes(a0);
        return this;
    }

    @Override
    public int writeBytes(InputStream a0, int a1) throws IOException {
        return this.source.writeBytes(a0, a1);
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuffer a0) {
        this.source.writeBytes(a0);
        return this;
    }

    @Override
    public int writeBytes(FileChannel a0, long a1, int a2) throws IOException {
        return this.source.writeBytes(a0, a1, a2);
    }

    @Override
    public int writeBytes(ScatteringByteChannel a0, int a1) throws IOException {
        return this.source.writeBytes(a0, a1);
    }

    @Override
    public int writeCharSequence(CharSequence a0, Charset a1) {
        return this.source.writeCharSequence(a0, a1);
    }

    @Override
    public FriendlyByteBuf writeChar(int a0) {
        this.source.writeChar(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeDouble(double a0) {
        this.source.writeDouble(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeFloat(float a0) {
        this.source.writeFloat(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeIntLE(int a0) {
        this.source.writeIntLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeInt(int a0) {
        this.source.writeInt(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeLongLE(long a0) {
        this.source.writeLongLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeLong(long a0) {
        this.source.writeLong(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeMediumLE(int a0) {
        this.source.writeMediumLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeMedium(int a0) {
        this.source.writeMedium(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeShortLE(int a0) {
        this.source.writeShortLE(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeShort(int a0) {
        this.source.writeShort(a0);
        return this;
    }

    @Override
    public FriendlyByteBuf writeZero(int a0) {
        this.source.writeZero(a0);
        return this;
    }

    @Override
    public int writerIndex() {
        return this.source.writerIndex();
    }

    @Override
    public FriendlyByteBuf writerIndex(int a0) {
        this.source.writerIndex(a0);
        return this;
    }
}
