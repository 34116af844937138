/*
 * Request packet (group 1, id 0x80) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class EdriveStatusRequest extends Packet {

    public EdriveStatusRequest(byte[] data, int len) {
        super(data, len);
    }
}
