/*
 * Request packet (group 15, id 0x0f) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class ReadRequest extends Packet {

    public ReadRequest(byte[] data, int len) {
        super(data, len);
    }
}
