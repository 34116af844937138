/*
 * Reply packet (group 129, id 0x98) as received; PacketFactory builds it from the bytes read.
 */
package unnamed;

public class EdriveInfoReply extends Packet {

    public EdriveInfoReply(byte[] data, int len) {
        super(data, len);
    }
}
