/*
 * Read-only view of a port configuration reply: group, base, slot and port ID in bytes 0 to 3, a
 * status byte at 8, a data length as a short at 10, and that many configuration bytes from offset
 * 12.
 */
package unnamed;

public class PortConfigReply extends Packet {
    public PortConfigReply(byte[] data, int offset) {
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

    public byte getStatus() {
        return readByte(8);
    }

    public short getConfigDataSize() {
        return readShort(10);
    }

    public byte[] getConfigData() {
        // The copy length comes from the reply itself, so a size of 20 copies bytes 12 to 31. A
        // negative short is passed on unchanged.
        return copyPayload(12, getConfigDataSize());
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString())
           .append(", groupNumber=").append(getGroupNumber())
           .append(", baseNumber=").append(getBaseNumber())
           .append(", slotNumber=").append(getSlotNumber())
           .append(", portId=").append(getPortId())
           .append(", status=").append(getStatus())
           .append(", configDataSize=").append(getConfigDataSize())
           .append(", configData=[").append(HexFormat.format(getConfigData(), " ", 16)).append("]");

        return buff.toString();
    }
}
