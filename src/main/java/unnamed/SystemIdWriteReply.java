/*
 * Reply (group 135, id 0x20) to a system id value write: the status byte first in the payload.
 */
package unnamed;

public class SystemIdWriteReply extends Packet {

    public SystemIdWriteReply(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 on success, 1 or 2 for the remote refusals.
     */
    public byte getStatus() {
        return readByte(0);
    }
}
