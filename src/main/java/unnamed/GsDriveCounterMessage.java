/*
 * Builds or parses a four-byte message that holds a GS drive node number at byte 0 and a counter
 * at byte 1. The building constructor leaves bytes 2 and 3 unwritten and calls rewind last.
 */
package unnamed;

public class GsDriveCounterMessage extends Packet {
    public GsDriveCounterMessage(byte bGsDriveNodeNumber, byte bCounter) {
        super((short) 1, (short) 137, 4);
        writeByte(0, bGsDriveNodeNumber);
        writeByte(1, bCounter);
        rewind();
    }

    public GsDriveCounterMessage(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGsDriveNodeNumber() {
        return readByte(0);
    }

    public byte getCounter() {
        return readByte(1);
    }

    @Override
    public String toString() {
        return super.toString() +
                    ", gsDriveNodeNumber=" + getGsDriveNodeNumber() +
                    ", counter=" + getCounter();
    }
}
