/*
 * Request packet (group 1, id 0x94) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type1Msg148Request extends Packet {

    public Type1Msg148Request(byte[] data, int len) {
        super(data, len);
    }
}
