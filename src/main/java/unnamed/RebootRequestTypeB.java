/*
 * Packet 0x3E of the group protocol: a request to reboot, second variant.
 */
package unnamed;

public class RebootRequestTypeB extends Packet {

    public RebootRequestTypeB(byte[] packet, int packetOffset) {
        super(packet, packetOffset);
    }
}
