/*
 * Decodes a received ADC information reply: primary network settings, identification strings,
 * management and IMM addresses, and a variable list of Ethernet interfaces. Fixed fields sit at
 * known offsets from 0 to 100. The message-format byte at 83 decides whether offsets 98–100 are
 * read and whether interface records beyond the first follow from offset 102.
 * getEthernetInterfaces gathers the primary fields into one record and appends every extra record
 * that fits in the payload.
 */
package unnamed;

import java.util.Vector;

public class AdcInfoReply extends Packet {
    public AdcInfoReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getAdcId() {
        return readInt(0);
    }

    public String getIpAddress() {
        return HexFormat.bytesToIp(copyPayload(4, 4));
    }

    public String getSubnetMask() {
        return  HexFormat.bytesToIp(copyPayload(8, 4));
    }
    
    public String getGateway() {
        return HexFormat.bytesToIp(copyPayload(12, 4));
    }

    public String getMacAddress() {
        return HexFormat.format(copyPayload(16, 6), " ", 16);
    }

    public byte getDhcpMode() {
        return readByte(22);
    }

    public byte getConnStatus() {
        return readByte(23);
    }

    public int getFwId() {
        return readInt(24);
    }

    /**
     * Copies 14 bytes from offset 28 and keeps only those before the first zero byte, or all 14 if
     * none is zero; the PLC name and the management part number are trimmed the same way.
     */
    public String getPartNumber() {
        byte[] partNumber = copyPayload(28, 14);

        int c = 0;
        while(c < partNumber.length && partNumber[c] != 0){
            c++;
        }

        return new String(partNumber, 0, c);
    }

    public String getPlcId() {
        return HexFormat.format(copyPayload(42, 6), " ", 16);
    }

    public String getPlcName() {
        byte[] plcName = copyPayload(48, 16);

        int c = 0;
        while(c < plcName.length && plcName[c] != 0){
            c++;
        }

        return new String(plcName, 0, c);
    }

    public String getMgmtIpAddress() {
        return HexFormat.bytesToIp(copyPayload(64, 4));
    }

    public String getMgmtPartNumber() {
        byte[] partNumber = copyPayload(68, 14);

        int c = 0;
        while(c < partNumber.length && partNumber[c] != 0){
            c++;
        }

        return new String(partNumber, 0, c);
    }

    public int getMessageFormat() {
        return readByte(83);
    }

    public int getImmVersion(){
        int immVersion = 0;

        // readInt(84) needs bytes 84–87, hence the 88-byte check; a shorter payload, or a stored
        // zero or negative value, yields 0x01000000.
        if (getPayloadLength() >= 88)
        {
            immVersion = readInt(84);
        }

        return immVersion > 0 ? immVersion : 0x01000000;
    }

    public String getImmIpAddress() {
        return HexFormat.bytesToIp(copyPayload(88, 4));
    }
    
    public String getImmSubnetMask() {
        return HexFormat.bytesToIp(copyPayload(92, 4));    }
    
    public int getNumberUserEthernetIfc() {

        // Offset 98 is read only when the message format is exactly 1; any other format reports 1
        // interface.
        int result = (getMessageFormat() == 0x01) ? readByte(98):0x01;
        return result;
    }
    
    public int getOriginator() {

        int result = (getMessageFormat() == 0x01) ? readByte(99):0x01;
        return result;
    }
    
    public int getAdapterMode() {

        // Format 1 reads offset 100; any other format yields 0.
        int result = (getMessageFormat() == 0x01) ? readByte(100):0x00;
        return result;
    }

    public Vector<Vector<?>> getEthernetInterfaces()
    {
        Vector<Vector<?>> ethernetInterfaces = new Vector();
        Vector eth0 = new Vector();

        // Any format above 0 counts as optimized here, but getAdapterMode reads offset 100 only
        // for format 1, so format 2 records an adapter mode of 0.
        boolean readOptimized = getMessageFormat() > 0;

        eth0.add(getIpAddress());
        eth0.add(getSubnetMask());
        eth0.add(getGateway());
        eth0.add(getMacAddress());
        // Without the optimized format the mode is built from the DHCP byte: a DHCP byte of 1
        // gives 0xA0 | (1 << 6) = 0xE0, and a DHCP byte of 0 gives 0xA0.
        eth0.add(readOptimized?getAdapterMode():(0xA0 | (getDhcpMode() << 6)));
        eth0.add(getImmIpAddress());
        eth0.add(getImmSubnetMask());
        ethernetInterfaces.add(eth0);

        if (readOptimized)
        {
            int payloadLen = getPayloadLength();
            // Each extra record holds IP, mask and gateway of 4 bytes each, a 6-byte MAC, one mode
            // byte and one skipped byte; a 142-byte payload yields records at 102 and 122, and
            // anything under 122 yields none.
            int pos = 102;
            int inc = 20;
            
            // Further interface records follow, 20 bytes each
            while (pos + inc <= payloadLen)
            {
                Vector ethn = new Vector();
                ethn.add(HexFormat.bytesToIp(copyPayload(pos, 4)));
                pos += 4;
                ethn.add(HexFormat.bytesToIp(copyPayload(pos, 4)));
                pos += 4;
                ethn.add(HexFormat.bytesToIp(copyPayload(pos, 4)));
                pos += 4;
                ethn.add(HexFormat.format(copyPayload(pos, 6), " ", 16));
                pos += 6;
                ethn.add(Integer.valueOf(readByte(pos)));
                pos += 2;
                ethernetInterfaces.add(ethn);
            }
        }

        return ethernetInterfaces;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", AdcId=");
        b.append("0x");
        b.append(Integer.toHexString(this.getAdcId()).toUpperCase());
        b.append(", IpAddress=");
        b.append(getIpAddress());
        b.append(", SubnetMask=");
        b.append(getSubnetMask());
        b.append(", Gateway=");
        b.append(getGateway());
        b.append(", MacAddress=");
        b.append(getMacAddress());
        b.append(", DhcpMode=");
        b.append(getDhcpMode());
        b.append(", ConnStatus=");
        b.append(getConnStatus());
        b.append(", FwId=");
        b.append(getFwId());
        b.append(", PartNumber=");
        b.append(new String(getPartNumber()));
        b.append(", PlcId=");
        b.append(getPlcId());
        b.append(", PlcName=");
        b.append(new String(getPlcName()));
        b.append(", MgmtIpAddress=");
        b.append(getMgmtIpAddress());
        b.append(", MgmtPartNumber=");
        b.append(new String(getMgmtPartNumber()));
        b.append(", ImmVersion=" );
        b.append(getImmVersion());
        return b.toString();
    }
}
