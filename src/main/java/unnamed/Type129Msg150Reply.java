/*
 * Reply packet (group 129, id 0x96) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type129Msg150Reply extends Packet {

    public Type129Msg150Reply(byte[] data, int len) {
        super(data, len);
    }
}
