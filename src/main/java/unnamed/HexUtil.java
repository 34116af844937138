/*
 * Turns hex text into the bytes of a packet field: digits in pairs ("0A1B") or numbers separated
 * by spaces ("0A 1B").
 */
package unnamed;

public final class HexUtil {

    private HexUtil() {
    }

    /** The bytes of hex digits written in pairs without separators, e.g. "0A1B". */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The bytes of hex numbers separated by spaces, e.g. "0A 1B". */
    public static byte[] toBytes(String hex) {
        return HexFormat.parseHex(hex, " ", 16);
    }
}
