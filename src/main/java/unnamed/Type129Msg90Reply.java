/*
 * Reply packet (group 129, id 0x5a) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class Type129Msg90Reply extends Packet {

    public Type129Msg90Reply(byte[] data, int len) {
        super(data, len);
    }
}
