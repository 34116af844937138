/*
 * Builds or decodes a 24-byte LED status payload: an int action status at 0, an int LED type at 4,
 * an int control function at 8 and a six-byte MAC address at 16–21. Type and function sit four
 * bytes later than in LedSetCommand, while the MAC stays at 16.
 */
package unnamed;

public class LedStatusReply extends Packet {
    @SuppressWarnings("unused")
    private LedStatusReply() {
    }

    /**
     * Builds from values; the 24 given to super leaves offsets 12–15 and 22–23 unwritten by
     * initialize.
     */
    public LedStatusReply(int actionStatus, int ledType, int ledFunction,
                          String macAddress)
    {
        super((short) 141,
              (short) 5,
              24);
        initialize(actionStatus, ledType, ledFunction, macAddress);
    }

    public LedStatusReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getLedActionStatus() {
        return readInt(0);
    }

    public int getLedType() {
        return readInt(4);
    }

    public int getLedControlFunction() {
        return readInt(8);
    }

    /**
     * Formats the six MAC bytes with HexFormat.formatBytes, using the same separator and 16 that
     * LedSetCommand uses.
     */
    public String getMacAddress() {
        return HexFormat.format(copyPayload(16, 6), " ", 16);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", ledActionStatus=");
        b.append(getLedActionStatus());
        b.append(", ledType=");
        b.append(getLedType());
        b.append(", ledControlFunction=");
        b.append(getLedControlFunction());

        return b.toString();
    }

    private void initialize(int actionStatus, int ledType,
                            int ledFunction, String macAddress)
    {
        setLedActionStatus(actionStatus);
        setLedType(ledType);
        setLedControlFunction(ledFunction);
        setMacAddress(HexFormat.parseHex(macAddress, " ", 16));
        rewind();
    }

    private void setLedActionStatus(int status) {
        writeInt(0, status);
    }

    private void setLedType(int ledType) {
        writeInt(4, ledType);
    }

    private void setLedControlFunction(int ledFunction) {
        writeInt(8, ledFunction);
    }

    private void setMacAddress(byte[] macAddress) {
        writeBytesCount(16, macAddress, 6);
    }
}
