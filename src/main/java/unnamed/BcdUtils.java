/*
 * Binary-coded decimal helpers and the key-code and licence checks. toBcd packs each decimal digit
 * of a number into four bits (2026 becomes 0x2026). The scheme of key codes and licence keys is not
 * shown by the code, so both checks refuse every key.
 */
package unnamed;

public final class BcdUtils {

    private BcdUtils() {
    }

    /** Packs a non-negative number into BCD, one decimal digit per four bits. */
    public static int toBcd(int value) {
        if (value < 0 || value > 99999999) {
            throw new IllegalArgumentException("Not representable in BCD: " + value);
        }
        int bcd = 0;
        int shift = 0;
        while (value > 0) {
            bcd |= (value % 10) << shift;
            value /= 10;
            shift += 4;
        }
        return bcd;
    }

    /**
     * Whether text can be packed digit by digit into BCD: it holds at least one decimal digit and
     * otherwise only the separators of a version string ('.', ' ', '(' and ')').
     */
    public static boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        boolean digit = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c != '.' && c != ' ' && c != '(' && c != ')') {
                return false;
            }
        }
        return digit;
    }

    /** Key-code check: the scheme is not shown, so every code is refused. */
    public static boolean isValidKeyCode(String keyCode) {
        return false;
    }

    /** Licence-key check: the scheme is not shown, so every key is refused. */
    public static boolean isValidLicense(String licenseKey) {
        return false;
    }
}
