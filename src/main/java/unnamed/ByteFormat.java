/*
 * Formats the raw bytes of a key in the binary tag stream as the key text of the JSON output.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ByteFormat {

    private ByteFormat() {
    }

    /**
     * The key text of bytes: a system id (four bytes), or with array set a system id array
     * element (eight bytes).
     */
    public static String format(byte[] bytes, boolean array) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        String id = Integer.toUnsignedString(buffer.getInt());
        return array ? id + "[" + Integer.toUnsignedString(buffer.getInt()) + "]" : id;
    }
}
