/*
 * Reply packet (group 129, id 0x95) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type129Msg149Reply extends Packet {

    public Type129Msg149Reply(byte[] data, int len) {
        super(data, len);
    }
}
