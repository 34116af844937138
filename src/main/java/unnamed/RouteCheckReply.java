/*
 * Reply (group 129, id 0xea) to a NoPayloadRequest sent along a route: the route status as the first int of the payload.
 */
package unnamed;

public class RouteCheckReply extends Packet {

    public RouteCheckReply(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 when the route answered.
     */
    public int getStatus() {
        return readInt(0);
    }
}
