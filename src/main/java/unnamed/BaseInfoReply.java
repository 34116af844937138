/*
 * Exposes the group number at byte 0 and the base number at byte 1 of a received base info reply;
 * the no-argument constructor relies on Packet's default.
 */
package unnamed;

public class BaseInfoReply extends Packet {
    public BaseInfoReply() {}

    public BaseInfoReply(byte[] data, int offset) {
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
