/*
 * Reply (group 141, id 0x13) to a FirmwareStatusRequest: whether a module firmware transfer is idle, busy or failed, and for a failure its timeout and error code.
 */
package unnamed;

public class FirmwareStatusReply extends Packet {

    public FirmwareStatusReply(byte[] data, int len) {
        super(data, len);
    }

    public boolean isIdle() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isBusy() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean hasFailed() {
        throw new UnsupportedOperationException("gap");
    }

    public int getTimeout() {
        throw new UnsupportedOperationException("gap");
    }

    public int getErrorCode() {
        throw new UnsupportedOperationException("gap");
    }
}
