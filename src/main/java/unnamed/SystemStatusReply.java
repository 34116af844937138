/*
 * Read-only view of a system status reply: a status byte at 3, 100 group status bytes from offset
 * 4 and 64 Edrive status bytes from offset 104. The getters therefore read up to byte 167.
 */
package unnamed;

public class SystemStatusReply extends Packet {
    private SystemStatusReply() {}

    public SystemStatusReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getSystemStatus() {
        return readByte(3);
    }

    /**
     * Returns the 100 bytes of group status data.
     */
    public byte[] getGroups() {
        return copyPayload(4, 100);
    }

    /**
     * Returns the 64 bytes of Edrive status data.
     */
    public byte[] getEdrives() {
        return copyPayload(104, 64);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString())
                .append(", systemStatus=").append(getSystemStatus())
                .append(", grups=").append(java.util.Arrays.toString(getGroups()))
                .append(", edrives=").append(java.util.Arrays.toString(getEdrives()));
        return buff.toString();
    }
}
