/*
 * Decodes a received firmware version reply: an int result code at 0, int firmware, scan-library
 * and project versions at 4, 8 and 16, and single bytes for hardware version and firmware mode at
 * 14 and 15.
 */
package unnamed;

public class FirmwareVersionReply extends Packet {
    public FirmwareVersionReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getResultCode() {
        return readInt(0);
    }

    public int getFirmwareVersion() {
        return readInt(4);
    }

    public int getScanLibVersion() {
        return readInt(8);
    }

    /**
     * The byte at 14 is widened to int with sign extension, so 0xFF reads as -1.
     */
    public int getHardwareVersion() {
        return readByte(14);
    }

    public byte getFirmwareMode() {
        return readByte(15);
    }

    public int getProjectVersion() {
        return readInt(16);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", resultCode=");
        b.append(getResultCode());
        b.append(", firmwareVersion=0x");
        // Integer.toHexString prints negative values as the eight hex digits of their two's
        // complement; for example, -1 prints as ffffffff.
        b.append(Integer.toHexString(getFirmwareVersion()));
        b.append(", scanLibVersion=0x");
        b.append(Integer.toHexString(getScanLibVersion()));
        b.append(", firmwareMode=");
        b.append(getFirmwareMode());
        b.append(", projectVersion=0x");
        b.append(Integer.toHexString(getProjectVersion()));

        return b.toString();
    }
}
