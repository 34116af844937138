/*
 * Reply packet (group 129, id 0x94) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type129Msg148Reply extends Packet {

    public Type129Msg148Reply(byte[] data, int len) {
        super(data, len);
    }
}
