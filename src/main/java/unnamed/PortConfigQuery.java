/*
 * Builds or parses an eight-byte request for the configuration of one port. Group, base, slot and
 * port ID fill bytes 0 to 3, and a 32-bit value fills bytes 4 to 7. The building constructor goes
 * through initialize, which runs one private setter per field and calls rewind only after the last
 * write. No getter reads the 32-bit value back, so toString leaves it out.
 */
package unnamed;

public class PortConfigQuery extends Packet {
    public PortConfigQuery(byte bGroupNumber, byte bBaseNumber, byte bSlotNumber, byte bPortId, int lValue) {
        super((short) 1, (short) 11, 8);
        initialize(bGroupNumber, bBaseNumber, bSlotNumber, bPortId, lValue);
    }

    public PortConfigQuery(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getBaseNumber() {
        return readByte(1);
    }

    public byte getSlotNumber() {
        return readByte(2);
    }

    public byte getPortId() {
        return readByte(3);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString())
                .append(", groupNumber=").append(getGroupNumber())
                .append(", baseNumber=").append(getBaseNumber())
                .append(", slotNumber=").append(getSlotNumber())
                .append(", portId=").append(getPortId());

        return buff.toString();
    }

    private void initialize(byte bGroupNumber, byte bBaseNumber, byte bSlotNumber, byte bPortId, int lValue) {
        setGroupNumber(bGroupNumber);
        setBaseNumber(bBaseNumber);
        setSlotNumber(bSlotNumber);
        setPortId(bPortId);
        setValue(lValue);

        // rewind follows the last write, so any field added to initialize belongs before this
        // call.
        rewind();
    }

    private void setGroupNumber(byte bGroupNumber) {
        writeByte(0, bGroupNumber);
    }

    private void setBaseNumber(byte bBaseNumber) {
        writeByte(1, bBaseNumber);
    }

    private void setSlotNumber(byte bSlotNumber) {
        writeByte(2, bSlotNumber);
    }

    private void setPortId(byte bPortId) {
        writeByte(3, bPortId);
    }

    private void setValue(int lValue) {
        // The int fills the last four of the eight bytes declared in the constructor.
        writeInt(4, lValue);
    }
}
