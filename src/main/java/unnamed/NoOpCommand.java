/*
 * Builds or wraps a packet with an empty payload; building it writes no fields and only calls
 * rewind, and toString adds nothing to Packet's text.
 */
package unnamed;

public class NoOpCommand extends Packet {
    public NoOpCommand() {
        super((short) 13,
              (short) 4,
              0);
        initialize();
    }

    public NoOpCommand(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }


    public String toString() {
        final StringBuffer b = new StringBuffer();
        b.append(super.toString());
        return b.toString();
    }

    private void initialize() {
        rewind();
    }
}
