package unnamed;

/**
 * Builds or decodes a 22-byte LED control payload: an int LED type at 0, an int control function
 * at 4, an int action duration at 8, and a six-byte MAC address at 16–21. The MAC passes through
 * HexFormat in both directions: parseBytes when building and formatBytes when reading, while
 * getMacAddressBytes returns the raw six bytes instead.
 */
public class LedSetCommand extends Packet {
    @SuppressWarnings("unused")
    private LedSetCommand() {
    }

    public LedSetCommand(int ledType, int ledFunction, int durationMs,
                         String macAddress)
    {
        super((short) 13,
              (short) 5,
              22);

        initialize(ledType, ledFunction, durationMs, macAddress);
    }

    public LedSetCommand(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getLedType() {
        return readInt(0);
    }

    public int getLedControlFunction() {
        return readInt(4);
    }

    public int getLedActionDuration() {
        return readInt(8);
    }

    public String getMacAddress() {
        return HexFormat.format(copyPayload(16, 6), " ", 16);
    }

    public byte[] getMacAddressBytes() {
        return copyPayload(16, 6);
    }

    /**
     * The MAC address is left out of the text.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", ledType=");
        b.append(getLedType());
        b.append(", ledControlFunction=");
        b.append(getLedControlFunction());
        b.append(", ledActionDuration=");
        b.append(getLedActionDuration());

        return b.toString();
    }

    private void initialize(int ledType, int ledFunction,
                            int durationMs, String macAddress)
    {
        setLedType(ledType);
        setLedControlFunction(ledFunction);
        setLedActionDuration(durationMs);
        // The MAC string is converted with HexFormat.parseBytes before being stored; bytes 12–15
        // are never written by this class.
        setMacAddress(HexFormat.parseHex(macAddress, " ", 16));
        rewind();
    }

    private void setLedType(int ledType) {
        writeInt(0, ledType);
    }

    private void setLedControlFunction(int ledFunction) {
        writeInt(4, ledFunction);
    }

    private void setLedActionDuration(int durationMs) {
        writeInt(8, durationMs);
    }

    private void setMacAddress(byte[] macAddress) {
        writeBytesCount(16, macAddress, 6);
    }
}
