/*
 * Reply (group 141, id 0x04) to a NoOpCommand: the device result code as the first int of the payload.
 */
package unnamed;

public class ResultCodeReply extends Packet {

    public ResultCodeReply(byte[] data, int len) {
        super(data, len);
    }

    /**
     * The device result code (1 when done, 2 when already open).
     */
    public int getResultCode() {
        return readInt(0);
    }
}
