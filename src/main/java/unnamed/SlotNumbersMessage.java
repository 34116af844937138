/*
 * Builds or parses a message that addresses one slot by group, base and slot number in bytes 0 to
 * 2.
 */
package unnamed;

public class SlotNumbersMessage extends Packet {
    public SlotNumbersMessage(int[] request, int val, int oldVal, int newVal) {
        // Unlike the other messages here, the request array goes to the Packet constructor
        // together with the two short codes and the size.
        super(request, (short) 1, (short) 14, 4);
        // val, oldVal and newVal are stored as group, base and slot. Only the low 8 bits of each
        // survive, so 300 is written as 44.
        initialize(val, oldVal, newVal);
    }

    public SlotNumbersMessage(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        buff.append(", GroupNumber="+getGroupNumber());
        buff.append(", BaseNumber="+readByte(1));
        buff.append(", SlotNumber="+readByte(2));
        return buff.toString();
    }

    private void initialize(int group, int base, int slot) {
        writeByte(0, (byte) group);
        writeByte(1, (byte) base);
        writeByte(2, (byte) slot);
        rewind();
    }
}
