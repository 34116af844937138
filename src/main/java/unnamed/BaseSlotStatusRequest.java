/*
 * Exposes the group number at byte 0 and the base number at byte 1 of a received base slot status
 * request; the no-argument constructor relies on Packet's default.
 */
package unnamed;

public class BaseSlotStatusRequest extends Packet {
    public BaseSlotStatusRequest() {}

    public BaseSlotStatusRequest(byte[] data, int offset) {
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
}
