/*
 * Status reply (group 143, id 0x06) to a DirNameCommandSix: the status code as the first int of the payload.
 */
package unnamed;

public class DirNameResponseSix extends Packet {

    public DirNameResponseSix(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 on success.
     */
    public int getStatusCode() {
        return readInt(0);
    }
}
