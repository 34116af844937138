/*
 * Reply packet (group 141, id 0x15) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class BasicResponseAlt extends Packet {

    public BasicResponseAlt(byte[] data, int len) {
        super(data, len);
    }
}
