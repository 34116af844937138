/*
 * Reply (group 141, id 0x51) to a ResetRequest: the status code as the first int of the payload.
 */
package unnamed;

public class ResetResponse extends Packet {

    public ResetResponse(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 when the device answered normally.
     */
    public int getStatusCode() {
        return readInt(0);
    }
}
