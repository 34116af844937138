/*
 * Builds or parses a four-byte message that names a group at byte 0 and a base at byte 1. Outgoing
 * instances write both bytes and then call rewind; instances built from received data only read
 * them back.
 */
package unnamed;

public class BaseIdentityMessage extends Packet {
    public BaseIdentityMessage() {}

    public BaseIdentityMessage(byte bGroupNumber, byte bBaseNumber) {
        // Bytes 2 and 3 of the four-byte payload are never written here.
        super((short) 1, (short) 41, 4);
        initialize(bGroupNumber, bBaseNumber);
    }

    public BaseIdentityMessage(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getBaseNumber() {
        return readByte(1);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString())
                .append(", groupNumber=").append(getGroupNumber())
                .append(", baseNumber=").append(getBaseNumber());
        return buff.toString();
    }

    private void initialize(byte bGroupNumber, byte bBaseNumber) {
        setGroupNumber(bGroupNumber);
        setBaseNumber(bBaseNumber);
        rewind();
    }

    private void setGroupNumber(byte bGroupNumber) {
        writeByte(0, bGroupNumber);
    }

    private void setBaseNumber(byte bBaseNumber) {
        writeByte(1, bBaseNumber);
    }
}
