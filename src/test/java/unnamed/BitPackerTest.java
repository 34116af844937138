/*
 * Tests of BitPacker: values laid out most significant byte first in configuration blocks, and
 * read back unsigned (short) or signed (int).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitPackerTest {

    @Test
    void valuesAreWrittenBigEndianAtTheOffset() {
        byte[] bytes = new byte[10];
        BitPacker.writeShort(0xABCD, bytes, 1);
        BitPacker.writeInt(0x01020304, bytes, 3);
        BitPacker.putValue(bytes, 7, 3, 0x7F123456);
        assertArrayEquals(new byte[] {0, (byte) 0xAB, (byte) 0xCD, 1, 2, 3, 4, 0x12, 0x34, 0x56}, bytes);
    }

    @Test
    void shortsReadUnsignedAndIntsSigned() {
        byte[] bytes = new byte[6];
        BitPacker.writeShort(0xFFFE, bytes, 0);
        BitPacker.writeInt(-2, bytes, 2);
        assertEquals(0xFFFE, BitPacker.readShort(bytes, 0));
        assertEquals(-2, BitPacker.readInt(bytes, 2));
    }

    @Test
    void stringIsAsciiWithoutTerminator() {
        byte[] bytes = {9, 9, 9, 9};
        BitPacker.writeString("AB", bytes, 1);
        assertArrayEquals(new byte[] {9, 'A', 'B', 9}, bytes);
    }
}
