/*
 * Decodes a received ADC status reply: an int ADC ID at 0, an int USB ID at 4, then connection
 * status, firmware ID, part number, PLC ID and PLC name from offset 22. No getter reads bytes
 * 8–21.
 */
package unnamed;

public class AdcStatusReply extends Packet {
    @SuppressWarnings("unused")
    private AdcStatusReply() {
    }

    public AdcStatusReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getAdcId() {
        return readInt(0);
    }

    public int getUsbId() {
        return readInt(4);
    }

    public byte getConnStatus() {
        return readByte(22);
    }

    /**
     * The firmware ID is an int starting at offset 23, and every field after it sits one byte
     * earlier than its AdcInfoReply counterpart: part number 27 versus 28, PLC ID 41 versus 42,
     * PLC name 47 versus 48.
     */
    public int getFwId() {
        return readInt(23);
    }

    public String getPartNumber() {
        byte[] partNumber = copyPayload(27, 14);

        int c = 0;
        while(c < partNumber.length && partNumber[c] != 0){
            c++;
        }

        return new String(partNumber, 0, c);
    }

    public String getPlcId() {
        return HexFormat.format(copyPayload(41, 6), " ", 16);
    }

    public String getPlcName() {
        byte[] plcName = copyPayload(47, 16);

        int c = 0;
        while(c < plcName.length && plcName[c] != 0){
            c++;
        }

        return new String(plcName, 0, c);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", AdcId=");
        b.append("0x");
        b.append(Integer.toHexString(this.getAdcId()).toUpperCase());
        b.append(", UsbId=");
        b.append(this.getUsbId());
        b.append(", ConnStatus=");
        b.append(this.getConnStatus());
        b.append(", FwId=");
        b.append(this.getFwId());
        b.append(", PartNumber=");
        b.append(this.getPartNumber());
        b.append(", PlcId=");
        b.append(this.getPlcId());
        b.append(", PlcName=");
        b.append(new String(this.getPlcName()));

        return b.toString();
    }
}
