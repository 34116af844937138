/*
 * Decodes a received reply carrying an int ADC ID at offset 0 and an int USB ID at offset 4;
 * toString prints the ADC ID in uppercase hex after 0x.
 */
package unnamed;

public class UsbIdReply extends Packet {
    @SuppressWarnings("unused")
    private UsbIdReply() {
    }

    public UsbIdReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getAdcId() {
        return readInt(0);
    }

    public int getUsbId() {
        return readInt(4);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", AdcId=");
        b.append("0x");
        b.append(Integer.toHexString(this.getAdcId()).toUpperCase());
        b.append(", UsbId=");
        b.append(this.getUsbId());

        return b.toString();
    }
}
