/*
 * Builds or decodes a 12-byte IP configuration payload: an int ADC ID at 0, four IP address bytes
 * at 4 and four subnet mask bytes at 8. The IP arrives as a string converted by
 * HexFormat.ipToBytes and the mask as an int split into bytes; both are read back as strings
 * through HexFormat.bytesToIp.
 */
package unnamed;

public class IpConfigCommand extends Packet {
    @SuppressWarnings("unused")
    private IpConfigCommand() {
    }

    public IpConfigCommand(String ipAddress, int subnetMask) {
        super((short) 13,
              (short) 65,
              12);

        // The mask int is split most significant byte first, and each cast keeps the low 8 bits of
        // its shift, so 0xFFFFFF00 becomes FF, FF, FF, 00.
        initialize(HexFormat.ipToBytes(ipAddress),
                   new byte[] { (byte)(subnetMask >> 24),
                                (byte)(subnetMask >> 16),
                                (byte)(subnetMask >> 8),
                                (byte)(subnetMask) });
    }

    public IpConfigCommand(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getAdcId() {
        return readInt(0);
    }

    public String getIpAddress() {
        return HexFormat.bytesToIp(copyPayload(4, 4));
    }

    public String getSubnetMask() {
        return HexFormat.bytesToIp(copyPayload(8, 4));
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", AdcId=");
        b.append("0x");
        b.append(Integer.toHexString(this.getAdcId()).toUpperCase());
        b.append(", IpAddress=");
        b.append(this.getIpAddress());
        b.append(", SubnetMask=");
        b.append(this.getSubnetMask());

        return b.toString();
    }

    private void initialize(byte[] ipAddress, byte[] subnetMask) {
        // A built packet always carries the constant 2780 as its ADC ID; callers cannot set it.
        setAdcId(2780);
        setIpAddress(ipAddress);
        setSubnetMask(subnetMask);
        rewind();
    }

    private void setAdcId(int adcId) {
        writeInt(0, adcId);
    }

    private void setIpAddress(byte[] ipAddr) {
        writeBytesCount(4, ipAddr, 4);
    }

    private void setSubnetMask(byte[] subnet) {
        writeBytesCount(8, subnet, 4);
    }
}
