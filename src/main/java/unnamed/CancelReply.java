/*
 * Reply (group 129, id 0xfa) to a StartSystemDiscoveryRequest: the status byte first in the payload.
 */
package unnamed;

public class CancelReply extends Packet implements ValidStatus {

    public CancelReply(byte[] data, int len) {
        super(data, len);
    }

    @Override
    public byte getStatus() {
        return readByte(0);
    }
}
