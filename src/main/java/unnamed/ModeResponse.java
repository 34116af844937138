/*
 * Reply (group 141, id 0x01) to a ModeCommand: the mode change status as the first int of the payload.
 */
package unnamed;

public class ModeResponse extends Packet {

    public ModeResponse(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 when the mode was changed; otherwise the device status.
     */
    public int getStatus() {
        return readInt(0);
    }
}
