/*
 * Reply (group 129, id 0xfa) to a StartSystemDiscoveryRequest: the status byte first in the payload.
 */
package unnamed;

public class StartSystemDiscoveryReply extends Packet implements ValidStatus {

    public StartSystemDiscoveryReply(byte[] data, int len) {
        super(data, len);
    }

    @Override
    public byte getStatus() {
        return readByte(0);
    }
}
