/*
 * Status reply (group 143, id 0x04) to a DirNameCommandFour: the status code as the first int of the payload.
 */
package unnamed;

public class DirNameResponseFour extends Packet {

    public DirNameResponseFour(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 on success.
     */
    public int getStatusCode() {
        return readInt(0);
    }
}
