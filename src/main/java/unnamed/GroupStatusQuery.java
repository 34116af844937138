/*
 * A group-status query (packet type 0x40) read from a received buffer.
 */
package unnamed;

public class GroupStatusQuery extends Packet {

    public GroupStatusQuery(byte[] packet, int packetOffset) {
        super(packet, packetOffset);
    }
}
