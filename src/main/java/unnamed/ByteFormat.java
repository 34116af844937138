/*
 * Formats the raw bytes of a key in the binary tag stream as the key text of the JSON output.
 */
package unnamed;

public final class ByteFormat {

    private ByteFormat() {
    }

    /**
     * The key text of bytes: a system id (four bytes), or with array set a system id array
     * element (eight bytes).
     */
    public static String format(byte[] bytes, boolean array) {
        throw new UnsupportedOperationException("gap");
    }
}
