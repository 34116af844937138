/*
 * Builds and parses a four-byte message that holds a group number at byte 0, an auto-verify option
 * at byte 3 and, when asked for, a 16-bit flags word at bytes 1 and 2. The building constructor
 * writes every field before it calls rewind. The parsing constructor leaves all decoding to the
 * getters, and none of them read the flags word.
 */
package unnamed;

public class GroupAutoVerifyMessage extends Packet {
    public GroupAutoVerifyMessage() {}

    public GroupAutoVerifyMessage(boolean msbFlag, byte bGroupNumber, boolean highRate, boolean lowRate, int lValue, byte bAutoVerifyOption) {
        super((short) 1, (short) 94, 4);
        initialize(msbFlag, bGroupNumber, highRate, lowRate, lValue, bAutoVerifyOption);
    }

    public GroupAutoVerifyMessage(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getAutoVerifyOption() {
        return readByte(3);
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append(super.toString())
                .append(", groupNumber=").append(getGroupNumber())
                .append(", autoVerifyOption=").append(getAutoVerifyOption());
        return buff.toString();
    }

    private void initialize(boolean msbFlag, byte bGroupNumber, boolean highRate, boolean lowRate, int lValue, byte bAutoVerifyOption) {
        setGroupNumber(bGroupNumber);
        setAutoVerifyOption(bAutoVerifyOption);
        // When msbFlag is false, bytes 1 and 2 are never written, so they keep whatever the Packet
        // constructor left there.
        if (msbFlag) {
            setFlags(highRate, lowRate, lValue);
        }

        rewind();
    }

    private void setGroupNumber(byte bGroupNumber) {
        writeByte(0, bGroupNumber);
    }

    /**
     * Sets bit 15 for highRate and bit 14 for lowRate on top of lValue, then keeps only the low 16
     * bits. For example, lValue 5 with only highRate set gives 0x8005.
     */
    private void setFlags(boolean highRate, boolean lowRate, int lValue) {
        if (highRate) {
            lValue = lValue | (1 << 15);
        }
        if (lowRate) {
            lValue = lValue | (1 << 14);
        }
        writeShort(1, (short) lValue);
    }

    private void setAutoVerifyOption(byte bAutoVerifyOption) {
        writeByte(3, bAutoVerifyOption);
    }
}
