/*
 * Reads values out of the raw bytes of a PLC data reply.
 */
package unnamed;

public final class ByteUtils {

    private ByteUtils() {
    }

    /** The byte at offset. */
    public static byte readByte(byte[] data, int offset) {
        return data[offset];
    }

    /** The four-byte integer that starts at offset. */
    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
