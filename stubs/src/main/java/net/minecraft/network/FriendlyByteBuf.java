// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a netty ByteBuf wrapper with Minecraft's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.resources.ResourceLocation;

// The ByteBuf members called forward to the wrapped buffer (writers return this buffer, as in Minecraft).
public class FriendlyByteBuf {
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

    public int[] readVarIntArray() {
        return readVarIntArray(source.readableBytes());
    }

    public int[] readVarIntArray(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) {
            // Minecraft throws netty's DecoderException here; this stub throws
            // IllegalStateException.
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

    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    public FriendlyByteBuf readBytes(byte[] a0) {
        this.source.readBytes(a0);
        return this;
    }

    public float readFloat() {
        return this.source.readFloat();
    }

    public int readInt() {
        return this.source.readInt();
    }

    public int readableBytes() {
        return this.source.readableBytes();
    }

    public FriendlyByteBuf writeBoolean(boolean a0) {
        this.source.writeBoolean(a0);
        return this;
    }

    public FriendlyByteBuf writeFloat(float a0) {
        this.source.writeFloat(a0);
        return this;
    }

    public FriendlyByteBuf writeInt(int a0) {
        this.source.writeInt(a0);
        return this;
    }
}
