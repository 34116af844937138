/*
 * Tests of PacketFactory: a reply built as the PLC sends it is parsed back into its class by group
 * and id, and its fields read from their places, a file name request keeps an accented name, an
 * alarm acknowledgement its id; unknown groups and ids give no packet.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PacketFactoryTest {

    private static Packet parse(Packet sent) {
        return PacketFactory.parse(sent.getBuffer(), sent.getLimit());
    }

    @Test
    void firmwareVersionReplyIsParsedBack() {
        Packet sent = new Packet((short) 141, (short) 0x03,
                0, 0x01020304, 0x0A, (short) 0, (byte) -1, (byte) 2, 0x00050006);
        FirmwareVersionReply reply = assertInstanceOf(FirmwareVersionReply.class, parse(sent));
        assertEquals(0, reply.getResultCode());
        assertEquals(0x01020304, reply.getFirmwareVersion());
        assertEquals(0x0A, reply.getScanLibVersion());
        assertEquals(-1, reply.getHardwareVersion());
        assertEquals(2, reply.getFirmwareMode());
        assertEquals(0x00050006, reply.getProjectVersion());
    }

    @Test
    void moduleInfoReplyIsParsedBack() {
        byte[] i2c = new byte[128];
        i2c[127] = 0x55;
        Packet sent = new Packet((short) 129, (short) 0x09,
                new byte[] {1, 2, 5, 0}, 0x1234, 0x0100, i2c);
        ModuleInfoReply reply = assertInstanceOf(ModuleInfoReply.class, parse(sent));
        assertEquals(5, reply.getSlotNumber());
        assertTrue(reply.isIdle());
        assertEquals(0x1234, reply.getModuleId());
        assertEquals(0x0100, reply.getModuleVersion());
        assertEquals(0x55, reply.getModuleI2cData()[127]);
        sent.writeByte(3, (byte) 4);
        assertFalse(assertInstanceOf(ModuleInfoReply.class, parse(sent)).isIdle());
    }

    @Test
    void fileNameRequestWithAccentedNameIsParsedBack() {
        FileNameCommand request = assertInstanceOf(FileNameCommand.class, parse(new FileNameCommand("Größe.txt")));
        assertEquals("Größe.txt", request.getFileName());
    }

    @Test
    void disconnectResultIsReadWhole() {
        DisconnectResultMessage sent = new DisconnectResultMessage(70000);
        assertEquals(70000, sent.getResult());
        assertEquals(70000, assertInstanceOf(DisconnectResultMessage.class, parse(sent)).getResult());
    }

    @Test
    void acknowledgeAlarmRequestCarriesItsId() {
        AcknowledgeAlarmRequest sent = new AcknowledgeAlarmRequest(0x1234);
        assertEquals(0x1234, sent.getSystemId());
        assertEquals(0x1234, assertInstanceOf(AcknowledgeAlarmRequest.class, parse(sent)).getSystemId());
    }

    @Test
    void networkWriteRequestIsAnsweredWithTheDevicesMacAndResult() {
        byte[] before = HmiSettings.getInstance().getMacAddress();
        byte[] mac = {0x00, 0x10, 0x20, 0x30, 0x40, 0x50};
        HmiSettings.getInstance().setMac(mac);
        try {
            Packet write = new Packet((short) 1, (short) 0x61, new byte[] {1, 2, 3, 4, 5, 6}, new byte[100]);
            Envelope reply = new ImpRequestHandler().handleRequest(new Envelope(null, (short) 0, parse(write), 0));
            MacResponse answer = assertInstanceOf(MacResponse.class, parse(reply.packet));
            assertArrayEquals(mac, answer.getMac());
            assertEquals(-1, answer.getResult());
        } finally {
            HmiSettings.getInstance().setMac(before);
        }
    }

    @Test
    void requestAndReplyGroupsDifferInTheHighBit() {
        assertInstanceOf(StartSystemDiscoveryRequest.class, parse(new Packet((short) 1, (short) 0xfa, 4)));
        assertInstanceOf(StartSystemDiscoveryReply.class, parse(new Packet((short) 129, (short) 0xfa, 4)));
        assertInstanceOf(GroupAutoVerifyMessage.class, parse(new Packet((short) 1, (short) 0x5e, 4)));
        assertNull(parse(new Packet((short) 129, (short) 0x5e, 4)));
    }

    @Test
    void unknownGroupOrIdGivesNoPacket() {
        assertNull(parse(new Packet((short) 3, (short) 0x01, 4)));
        assertNull(parse(new Packet((short) 141, (short) 0x07, 4)));
        assertNull(parse(new Packet((short) 1, (short) 0x1f, 4)));
    }
}
