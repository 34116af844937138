/*
 * Read-only view of a base slot status reply: group, base, slot count and base status in bytes 0
 * to 3, then slot status bytes. Because the no-argument constructor is private, instances come
 * only from received data.
 */
package unnamed;

public class BaseSlotStatusReply extends Packet {
    private BaseSlotStatusReply() {}

    public BaseSlotStatusReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getBaseNumber() {
        return readByte(1);
    }

    public byte getNumOfSlots() {
        return readByte(2);
    }

    public byte getBaseStatus() {
        return readByte(3);
    }

    public byte[] getSlotStatus() {
        // Always copies 11 bytes from offset 4, whatever getNumOfSlots reports.
        return copyPayload(4, 11);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString()).append(", ")
                .append("groupNumber=").append(getGroupNumber())
                .append(", baseNumber=").append(getBaseNumber())
                .append(", numOfSlots=").append(getNumOfSlots())
                .append(", baseStatus=").append(getBaseStatus())
                .append(", slotStatus=").append(java.util.Arrays.toString(getSlotStatus()));

        return buff.toString();
    }
}
