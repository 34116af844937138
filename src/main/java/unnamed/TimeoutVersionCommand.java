/*
 * Builds or decodes a 76-byte payload: an int timeout at 0, an int software version at 4, a
 * 64-byte block at 8 and a short status at 72.
 */
package unnamed;

public class TimeoutVersionCommand extends Packet {
    public TimeoutVersionCommand(int timeout, int swVer, int status) {
        super((short) 13,
              (short) 3,
              76);
        initialize(timeout, swVer, status);
    }

    public TimeoutVersionCommand(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public int getTimeout() {
        return readInt(0);
    }

    public int getSwVersion() {
        return readInt(4);
    }

    public String toString() {
        final StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", TimeOut=");
        b.append(getTimeout());
        b.append(", SW Version=");
        b.append(getSwVersion());

        return b.toString();
    }

    private void initialize(int timeout, int swVer, int status) {
        setTimeout(timeout);
        setSwVersion(swVer);
        // Fills offsets 8–71 from a fresh 64-byte array, so that block is always zeros in a built
        // packet.
        writeBytes(8, new byte[64]);
        writeShort(72, (short)status);
        rewind();
    }

    private void setTimeout(int timeout) {
        // A zero or negative timeout becomes 30; for example, -5 is written as 30, while 45 is
        // kept.
        if (timeout <= 0) timeout = 30;
        writeInt(0, timeout);
    }

    private void setSwVersion(int swVer) {
        writeInt(4, swVer);
    }
}
