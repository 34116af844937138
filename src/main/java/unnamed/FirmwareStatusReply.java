/*
 * Reply (group 141, id 0x13) to a FirmwareStatusRequest: whether a module firmware transfer is idle,
 * busy or failed (an int at 0: 0, 1 or 2), and for a failure its timeout (at 4) and error code (at 8).
 */
package unnamed;

public class FirmwareStatusReply extends Packet {

    public FirmwareStatusReply(byte[] data, int len) {
        super(data, len);
    }

    public boolean isIdle() {
        return readInt(0) == 0;
    }

    public boolean isBusy() {
        return readInt(0) == 1;
    }

    public boolean hasFailed() {
        return readInt(0) == 2;
    }

    public int getTimeout() {
        return readInt(4);
    }

    public int getErrorCode() {
        return readInt(8);
    }
}
