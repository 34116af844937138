/*
 * Reply (group 129, id 0xea) to a NoPayloadRequest sent along a route: the discovery status as the first int of the payload.
 */
package unnamed;

public class SystemDiscoveryStatusReply extends Packet {

    public SystemDiscoveryStatusReply(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 when the discovery is done.
     */
    public int getStatus() {
        return readInt(0);
    }
}
