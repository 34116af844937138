/*
 * Tests of HexFormat: byte dumps in a radix and their parsing back, dotted IPv4 text to and from
 * bytes, and the character checks of typed text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HexFormatTest {

    @Test
    void bytesAreUnsignedDigitsOfFixedWidth() {
        assertEquals("0A FF 00", HexFormat.format(new byte[] {0x0A, (byte) 0xFF, 0}, " ", 16));
        assertEquals("005.200", HexFormat.format(new byte[] {5, (byte) 200}, ".", 10));
        assertEquals("", HexFormat.format(null, " ", 16));
    }

    @Test
    void parsedTextGivesTheBytesBack() {
        byte[] data = {0x00, 0x1A, (byte) 0xFE, 0x7F};
        assertArrayEquals(data, HexFormat.parseHex(HexFormat.format(data, ":", 16), ":", 16));
        assertArrayEquals(new byte[] {10, -1}, HexFormat.parseHex("  0a \t ff ", " ", 16));
        assertArrayEquals(new byte[0], HexFormat.parseHex(null, " ", 16));
        assertThrows(NumberFormatException.class, () -> HexFormat.parseHex("0G", " ", 16));
    }

    @Test
    void ipAddressTextAndBytes() {
        assertEquals("192.168.1.2", HexFormat.bytesToIp(new byte[] {(byte) 192, (byte) 168, 1, 2}));
        assertEquals("10.0.0.0", HexFormat.bytesToIp(new byte[] {10}));
        assertEquals("0.0.0.0", HexFormat.bytesToIp(null));
        assertArrayEquals(new byte[] {(byte) 255, 0, 0, 1}, HexFormat.ipToBytes(" 255.0.0.1 "));
        assertArrayEquals(new int[4], HexFormat.parseIp(" "));
    }

    @Test
    void malformedIpAddressesAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> HexFormat.parseIp("1.2.3"));
        assertThrows(IllegalArgumentException.class, () -> HexFormat.parseIp("1.2.3.256"));
        assertThrows(IllegalArgumentException.class, () -> HexFormat.parseIp("1.2.x.4"));
    }

    @Test
    void connectionFieldIsTrimmedOrNull() {
        assertEquals("10.1.1.1", HexFormat.parseIpAddress(" 10.1.1.1 "));
        assertNull(HexFormat.parseIpAddress("   "));
    }

    @Test
    void asciiCheckAllowsExtendedCharactersOnlyWhenAsked() {
        assertTrue(HexFormat.isAscii("Tag_1", false));
        assertFalse(HexFormat.isAscii("caf\u00e9", false));
        assertTrue(HexFormat.isAscii("caf\u00e9", true));
        assertFalse(HexFormat.isAscii("\u0100", true));
    }

    @Test
    void filterDropsControlCharacters() {
        assertEquals("ab c", HexFormat.filter("\ta\u0007b c\n ", true));
        assertEquals("ab c ", HexFormat.filter("\ta\u0007b c\n ", false));
    }
}
