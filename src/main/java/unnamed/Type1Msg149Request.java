/*
 * Request packet (group 1, id 0x95) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type1Msg149Request extends Packet {

    public Type1Msg149Request(byte[] data, int len) {
        super(data, len);
    }
}
