/*
 * Read-only view of a slot config version reply: group, base and slot number in bytes 0 to 2 and a
 * 32-bit version at byte 4.
 */
package unnamed;

public class SlotConfigVersionReply extends Packet {
    private SlotConfigVersionReply() {}

    public SlotConfigVersionReply(byte[] data, int offset) {
        super(data, offset);
    }

    public int getGroupNumber() {
        // The byte getters widen to int with sign extension, so a stored 0xFF comes back as -1,
        // not 255.
        return readByte(0);
    }

    public int getBaseNumber() {
        return readByte(1);
    }

    public int getSlotNumber() {
        return readByte(2);
    }

    public int getConfigVersion() {
        return readInt(4);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        buff.append(", groupNumber="+getGroupNumber());
        buff.append(", baseNumber="+getBaseNumber());
        buff.append(", slotNumber="+getSlotNumber());
        buff.append(", configVersion="+getConfigVersion());
        return buff.toString();
    }
}
