/*
 * Request packet (group 15, id 0x13) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class WriteRequest extends Packet {

    public WriteRequest(byte[] data, int len) {
        super(data, len);
    }
}
