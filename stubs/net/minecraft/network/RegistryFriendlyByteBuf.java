// Stand-in for Minecraft's RegistryFriendlyByteBuf (see README): a growable byte buffer.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Unlike Minecraft's, which wraps a Netty buffer and carries registry access for codecs, this
 * holds only a byte array with separate read and write indexes.
 */
public final class RegistryFriendlyByteBuf {
    private byte[] bytes;
    private int writeIndex;
    private int readIndex;

    public RegistryFriendlyByteBuf() { this(new byte[16], 0); }

    public RegistryFriendlyByteBuf(byte[] bytes, int length) { this.bytes = bytes; this.writeIndex = length; }

    public void writeByte(int b) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) b;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return bytes[readIndex++];
    }

    public void writeBoolean(boolean v) { writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte(v);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public byte[] toByteArray() { return Arrays.copyOf(bytes, writeIndex); }
    public int readableBytes() { return writeIndex - readIndex; }
}
