/*
 * Reply (group 141, id 0x12) to a TransferDoneRequest: the status code as the first int of the payload.
 */
package unnamed;

public class TransferDoneResponse extends Packet {

    public TransferDoneResponse(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 on success.
     */
    public int getStatusCode() {
        return readInt(0);
    }
}
