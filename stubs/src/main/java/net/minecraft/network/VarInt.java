// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): variable-length int (7 bits a byte, high bit = more).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    public static final int MAX_VARINT_SIZE = 5;

    public static int read(ByteBuf buffer) {
        int result = 0;
        int size = 0;
        byte current;
        do {
            current = buffer.readByte();
            result |= (current & 0x7F) << size++ * 7;
            if (size > MAX_VARINT_SIZE) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((current & 0x80) != 0);
        return result;
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return buffer;
    }
}
