/*
 * Tests of Packet: the 12-byte header with route, group and id, payloads packed from values in
 * order, and the payload readers that the reply classes rest on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PacketTest {

    @Test
    void valuesArePackedInOrderAfterTheHeader() {
        Packet packet = new Packet((short) 13, (short) 4, (short) 0x0102, new int[] {3, -1}, (byte) 9, 0x0A0B0C0DL);
        assertEquals(12 + 2 + 8 + 1 + 8, packet.getLimit());
        assertEquals(2 + 8 + 1 + 8, packet.getPayloadLength());
        assertEquals(0x0102, packet.readShort(0));
        assertEquals(3, packet.readInt(2));
        assertEquals(-1, packet.readInt(6));
        assertEquals(9, packet.readByte(10));
        assertEquals(0x0A0B0C0DL, packet.readLong(11));
        byte[] buffer = packet.getBuffer();
        assertEquals(0x01, buffer[12]);
        assertEquals(0x02, buffer[13]);
    }

    @Test
    void unsupportedValueTypeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new Packet((short) 1, (short) 1, "text", 1));
    }

    @Test
    void groupAndIdAboveOneHundredTwentySevenReadUnsigned() {
        Packet packet = new Packet((short) 141, (short) 0x81, 0);
        assertEquals(141, packet.getMsgGroup());
        assertEquals(0x81, packet.getMsgId());
        byte[] buffer = packet.getBuffer();
        assertEquals((byte) 141, buffer[8]);
        assertEquals((byte) 0x81, buffer[9]);
    }

    @Test
    void routeIsOneByteAndTwoNibbles() {
        Packet packet = new Packet(new int[] {200, 15, 1}, (short) 1, (short) 2, 4);
        assertArrayEquals(new int[] {200, 15, 1}, packet.getRouteParts());
        assertEquals("200-15-01", packet.getRoute());
        assertEquals("07-3-12", new Packet(new int[] {7, 3, 12}, (short) 1, (short) 2, 0).getRoute());
    }

    @Test
    void receivedBytesAreReadUpToTheGivenLength() {
        byte[] data = new byte[40];
        data[8] = 5;
        data[12 + 4] = 0x7F;
        Packet packet = new Packet(data, 30);
        assertEquals(5, packet.getMsgGroup());
        assertEquals(18, packet.getPayloadLength());
        assertEquals(-1, packet.readInt(16));
        assertEquals(4, packet.readIntArray(2).length);
        assertEquals(0x00007F00, packet.readIntArray(2)[0]);
    }

    @Test
    void unsignedShortArrayWidensEachEntry() {
        Packet packet = new Packet((short) 1, (short) 1, new short[] {-1, 2});
        assertArrayEquals(new int[] {65535, 2}, packet.readUnsignedShortArray(0));
    }

    @Test
    void payloadCopyStopsAtTheLimitAndFailsToZeros() {
        Packet packet = new Packet((short) 1, (short) 1, new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {2, 3}, packet.copyPayload(1, 10));
        assertArrayEquals(new byte[] {1, 2, 3}, packet.getPayload());
        assertArrayEquals(new byte[4], packet.copyPayload(10, 4));
    }

    @Test
    void arrayWriteStopsAtTheShorterOfCountAndArray() {
        Packet packet = new Packet((short) 1, (short) 1, 4);
        packet.writeBytesCount(0, new byte[] {7, 8, 9}, 2);
        assertArrayEquals(new byte[] {7, 8, 0, 0}, packet.getPayload());
        packet.writeBytesCount(2, new byte[] {5}, 3);
        assertArrayEquals(new byte[] {7, 8, 5, 0}, packet.getPayload());
    }
}
