/*
 * Builds or parses a four-byte message that addresses one slot by group, base and slot number in
 * bytes 0 to 2. The building constructor takes these values as the first three entries of an int
 * array.
 */
package unnamed;

public class SlotAssignmentMessage extends Packet {
    public SlotAssignmentMessage() {}

    public SlotAssignmentMessage(int[] iaAddresses) {
        super((short) 1, (short) 9, 4);
        initialize(iaAddresses);
    }

    public SlotAssignmentMessage(byte[] data, int offset) {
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


    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString()).append(", ")
                .append("groupNumber=").append(getGroupNumber())
                .append(", baseNumber=").append(getBaseNumber())
                .append(", slotNumber=").append(getSlotNumber());

        return buff.toString();
    }

    /**
     * iaAddresses must hold at least three entries, or an ArrayIndexOutOfBoundsException is
     * thrown. Entries past index 2 are ignored, and each value keeps only its low 8 bits, so 257
     * is stored as 1.
     */
    private void initialize(int[] iaAddresses) {
        setGroupNumber((byte) iaAddresses[0]);
        setBaseNumber((byte) iaAddresses[1]);
        setSlotNumber((byte) iaAddresses[2]);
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
}
