/*
 * Request packet (group 1, id 0x96) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type1Msg150Request extends Packet {

    public Type1Msg150Request(byte[] data, int len) {
        super(data, len);
    }
}
