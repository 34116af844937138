/*
 * Packs values into byte arrays and reads them back, most significant byte first (big-endian), as
 * the configuration blocks and commands sent to the CPU lay them out. The write methods take the
 * value first, then the array and the offset.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

public final class BitPacker {

    private BitPacker() {
    }

    public static void writeByte(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
    }

    public static void writeShort(int value, byte[] bytes, int offset) {
        putValue(bytes, offset, 2, value);
    }

    public static void writeInt(int value, byte[] bytes, int offset) {
        putValue(bytes, offset, 4, value);
    }

    /** Copies all of source into bytes at offset. */
    public static void writeBytes(byte[] source, byte[] bytes, int offset) {
        System.arraycopy(source, 0, bytes, offset, source.length);
    }

    /** Writes the characters of text as single ASCII bytes, without a terminator. */
    public static void writeString(String text, byte[] bytes, int offset) {
        writeBytes(text.getBytes(StandardCharsets.US_ASCII), bytes, offset);
    }

    /** Writes the low size bytes of value at offset, most significant first. */
    public static void putValue(byte[] bytes, int offset, int size, int value) {
        for (int i = size - 1; i >= 0; i--) {
            bytes[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    /** Reads an unsigned 16-bit value. */
    public static int readShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /** The elements of an array as a Vector, in order. */
    public static <T> Vector<T> toVector(T[] elements) {
        return new Vector<>(Arrays.asList(elements));
    }
}
