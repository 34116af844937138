/*
 * Text forms of bytes and IP addresses: bytes as digits of a radix joined by a separator (hex
 * dumps, MAC addresses) and parsed back, IPv4 addresses as dotted text and as bytes or octets,
 * and the character checks of tag names typed by the user.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class HexFormat {

    private HexFormat() {
    }

    /**
     * The bytes as unsigned numbers in the radix, joined by the separator; hex digits are upper
     * case and two wide, so {0x0A, 0xFF} with " " and 16 gives "0A FF".
     */
    public static String format(byte[] data, String separator, int radix) {
        if (data == null) {
            return "";
        }
        int width = Integer.toString(255, radix).length();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                text.append(separator);
            }
            String digits = Integer.toString(data[i] & 0xFF, radix).toUpperCase();
            for (int pad = digits.length(); pad < width; pad++) {
                text.append('0');
            }
            text.append(digits);
        }
        return text.toString();
    }

    /**
     * Parses text made by format back into bytes; whitespace also separates. Throws
     * NumberFormatException on a part that is not a number of the radix.
     */
    public static byte[] parseHex(String text, String separator, int radix) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (text != null) {
            String normal = separator.isEmpty() ? text : text.replace(separator, " ");
            for (String part : normal.trim().split("\\s+")) {
                if (!part.isEmpty()) {
                    out.write(Integer.parseInt(part, radix));
                }
            }
        }
        return out.toByteArray();
    }

    /** Four address bytes as dotted text, e.g. "192.168.1.2". */
    public static String bytesToIp(byte[] address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                text.append('.');
            }
            text.append(address != null && i < address.length ? address[i] & 0xFF : 0);
        }
        return text.toString();
    }

    /** The four octets of a dotted address; a blank address gives 0.0.0.0. */
    public static int[] parseIp(String address) {
        int[] octets = new int[4];
        if (address == null || address.trim().isEmpty()) {
            return octets;
        }
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + address);
        }
        for (int i = 0; i < 4; i++) {
            int octet = Integer.parseInt(parts[i].trim());
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("Not an IPv4 address: " + address);
            }
            octets[i] = octet;
        }
        return octets;
    }

    /** The four bytes of a dotted address; a blank address gives 0.0.0.0. */
    public static byte[] ipToBytes(String address) {
        int[] octets = parseIp(address);
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) octets[i];
        }
        return bytes;
    }

    /**
     * The address part of a connection field: the trimmed text, or null when it is no dotted IPv4
     * address.
     */
    public static String parseIpAddress(String field) {
        if (field == null || field.trim().isEmpty()) {
            return null;
        }
        try {
            parseIp(field);
            return field.trim();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Whether every character of the text is ASCII (below 128), or with allowExtended a
     * single-byte character (below 256).
     */
    public static boolean isAscii(String text, boolean allowExtended) {
        int limit = allowExtended ? 256 : 128;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= limit) {
                return false;
            }
        }
        return true;
    }

    /** Typed or pasted text without its control characters, trimmed when trim is set. */
    public static String filter(String text, boolean trim) {
        StringBuilder kept = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isISOControl(c)) {
                kept.append(c);
            }
        }
        return trim ? kept.toString().trim() : kept.toString();
    }

    /**
     * Whether the text has only characters allowed in tag names and string constants: printable
     * characters without the double quote that delimits a string constant; classic names take
     * ASCII only, others also the printable single-byte characters.
     */
    public static boolean hasValidCharacters(String text, boolean classic) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean printable = (c >= 0x20 && c < 0x7F) || (!classic && c >= 0xA0 && c <= 0xFF);
            if (!printable || c == '"') {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the name has the form of a tag name: a letter or underscore, then letters, digits,
     * underscores and dashes. The symbols of tag references (parentheses, comma, colon), the structure
     * dot and the bit-of-word token never belong to a name, so the optional syntax adds nothing a
     * name may hold.
     */
    public static boolean isValidIdentifier(String name, boolean bitOfWordEnabled, boolean structuresEnabled) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean allowed = c == '_' || Character.isLetter(c) || (i > 0 && (Character.isDigit(c) || c == '-'));
            if (!allowed) {
                return false;
            }
        }
        return true;
    }
}
