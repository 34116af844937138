/*
 * Read-only view of a GS drive info reply: node number at byte 0, a status byte at 1, and drive
 * type and model type as shorts at bytes 4 and 6.
 */
package unnamed;

public class GsDriveInfoReply extends Packet {
    public GsDriveInfoReply() {}

    public GsDriveInfoReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGsDriveNodeNumber() {
        return readByte(0);
    }

    public short getGsDriveType() {
        return readShort(4);
    }

    public short getModelType() {
        return readShort(6);
    }

    /**
     * Status byte 0 means idle and 127 means busy; unlike the other fields, this byte has no
     * public getter.
     */
    public boolean isIdle() {
        return readByte(1) == 0;
    }

    public boolean isBusy() {
        return readByte(1) == 127;
    }

    @Override
    public String toString() {
        return super.toString() +
            ", gsDriveNodeNumber=" + getGsDriveNodeNumber() +
            ", gsDriveType=" + getGsDriveType() +
            ", modelType=" + getModelType();
    }
}
