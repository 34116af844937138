/*
 * Exposes two bytes of a received Edrive status reply: the module ID at byte 0 and the status at
 * byte 3. Bytes 1 and 2 are never read.
 */
package unnamed;

public class EdriveStatusReply extends Packet {
    public EdriveStatusReply() {}

    public EdriveStatusReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getEdriveModuleId() {
        return readByte(0);
    }

    public byte getEdriveStatus() {
        return readByte(3);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString())
                .append(", getEdriveModuleId=").append(getEdriveModuleId())
                .append(", getEdriveStatus=").append(getEdriveStatus());
        return buff.toString();
    }
}
