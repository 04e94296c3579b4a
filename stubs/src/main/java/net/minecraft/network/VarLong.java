// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): variable-length long (7 bits a byte, high bit = more).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarLong {
    public static final int MAX_VARLONG_SIZE = 10;

    public static long read(ByteBuf buffer) {
        long result = 0L;
        int size = 0;
        byte current;
        do {
            current = buffer.readByte();
            result |= (long) (current & 0x7F) << size++ * 7;
            if (size > MAX_VARLONG_SIZE) {
                throw new IllegalStateException("VarLong too big");
            }
        } while ((current & 0x80) != 0);
        return result;
    }

    public static ByteBuf write(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0L) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
        return buffer;
    }
}
