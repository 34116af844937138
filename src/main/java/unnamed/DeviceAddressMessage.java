/*
 * Parses a received device address packet, read-only: a 6-byte MAC at offset 0, a 16-byte IP field
 * at 6, a short port at 22 and an int project id at 24.
 */
package unnamed;

import java.util.Arrays;

public class DeviceAddressMessage extends Packet {
    public DeviceAddressMessage(byte[] s, int off) {
        super(s, off);
    }
    public byte[] getMacAddress() {
        return copyPayload(0, 6);
    }
    public byte[] getIpAddress() {
        return copyPayload(6, 16);
    }
    public short getPort() {
        // The port comes back as a signed short, so values above 32767 read as negative numbers.
        return readShort(22);
    }
    public int getProjectId() {
        return readInt(24);
    }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", MAC Address="); sb.append(Arrays.toString(getMacAddress()));
        sb.append(", IP Address="); sb.append(Arrays.toString(getIpAddress()));
        sb.append(", Port="); sb.append(getPort());
        sb.append(", Project ID="); sb.append(getProjectId());
        return sb.toString();
    }
}
