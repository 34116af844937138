/*
 * Checks of IPv4 settings typed by the user: address, subnet mask, gateway and MAC address. With a
 * parent component a failed check shows an error message over it; without one it only answers
 * false.
 */
package unnamed;

import java.awt.Component;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public final class IpValidator {

    /** Character encoding of the XML files written. */
    public static final String ENCODING = "UTF-8";

    private static final Pattern IP_PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");

    private IpValidator() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty() || text.trim().equals("0.0.0.0");
    }

    private static boolean fail(Component parent, String message) {
        if (parent != null) {
            JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    private static long toLong(String address) {
        int[] octets = HexFormat.parseIp(address);
        return ((long) octets[0] << 24) | (octets[1] << 16) | (octets[2] << 8) | octets[3];
    }

    private static boolean isIp(String address) {
        if (address == null || !IP_PATTERN.matcher(address.trim()).matches()) {
            return false;
        }
        try {
            HexFormat.parseIp(address);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Whether one address is a usable host address (not 0.0.0.0, not a broadcast or multicast
     * address). A closed port may keep 0.0.0.0.
     */
    public static boolean validateSingleAddress(Component parent, String address, boolean portClosed) {
        if (!isIp(address)) {
            return fail(parent, "'" + address + "' is not a valid IP address.");
        }
        long value = toLong(address);
        if (value == 0) {
            return portClosed || fail(parent, "The IP address must be specified.");
        }
        int first = (int) (value >>> 24);
        if (first == 0 || first == 127 || first >= 224) {
            return fail(parent, "'" + address + "' cannot be used as a host address.");
        }
        return true;
    }

    /**
     * Whether an address and subnet mask form a valid static setting: a valid host address, a
     * mask of contiguous ones, and an address that is neither the network nor the broadcast
     * address of its subnet. Without a mask only the address is checked.
     */
    public static boolean validateAddress(Component parent, String address, String subnetMask, boolean portClosed) {
        if (!validateSingleAddress(parent, address, portClosed)) {
            return false;
        }
        if (subnetMask == null) {
            return true;
        }
        if (!isIp(subnetMask)) {
            return fail(parent, "'" + subnetMask + "' is not a valid subnet mask.");
        }
        long mask = toLong(subnetMask);
        long inverted = ~mask & 0xFFFFFFFFL;
        if (mask == 0 || (inverted & (inverted + 1)) != 0) {
            return fail(parent, "'" + subnetMask + "' is not a valid subnet mask.");
        }
        long value = toLong(address);
        if (value == 0 && portClosed) {
            return true;
        }
        long host = value & inverted;
        if (inverted > 1 && (host == 0 || host == inverted)) {
            return fail(parent, "'" + address + "' is not a host address of subnet " + subnetMask + ".");
        }
        return true;
    }

    /** Whether a gateway is blank or a valid host address. */
    public static boolean validateGateway(Component parent, String gateway) {
        return isBlank(gateway) || validateSingleAddress(parent, gateway, false);
    }

    /**
     * Whether a static address may be used on an internal port with the given restrictions: the
     * address and mask of the other network, which the internal network may not overlap.
     */
    public static boolean validateStaticIp(Component parent, String address, String subnetMask,
            Object internalRestriction, Object externalRestriction) {
        if (!validateAddress(parent, address, subnetMask, false)) {
            return false;
        }
        String otherAddress = (internalRestriction != null) ? internalRestriction.toString() : null;
        String otherMask = (externalRestriction != null) ? externalRestriction.toString() : null;
        if (isBlank(otherAddress) || !isIp(otherAddress) || !isIp(otherMask)) {
            return true;
        }
        long mask = toLong(subnetMask) & toLong(otherMask);
        if ((toLong(address) & mask) == (toLong(otherAddress) & mask)) {
            return fail(parent, "'" + address + "' is on the same network as " + otherAddress + ".");
        }
        return true;
    }

    /** The six bytes of a MAC address written as 12 hex digits, with or without ':' or '-'. */
    public static byte[] parseMacAddress(String mac) {
        String digits = mac.replace(":", "").replace("-", "");
        if (digits.length() != 12) {
            throw new IllegalArgumentException("Not a MAC address: " + mac);
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The first dotted IPv4 address in the text, or the text itself when it holds none. */
    public static String getAddress(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = IP_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : text;
    }

    /** The character repeated count times. */
    public static String repeat(char character, int count) {
        return String.valueOf(character).repeat(Math.max(0, count));
    }
}
