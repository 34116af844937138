/*
 * Request packet (group 1, id 0x5a) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type1Msg90Request extends Packet {

    public Type1Msg90Request(byte[] data, int len) {
        super(data, len);
    }
}
