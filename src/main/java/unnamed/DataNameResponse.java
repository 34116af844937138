/*
 * Status reply (group 143, id 0x03) to a DataNameCommand: the status code as the first int of the payload.
 */
package unnamed;

public class DataNameResponse extends Packet {

    public DataNameResponse(byte[] data, int len) {
        super(data, len);
    }

    /**
     * 0 on success.
     */
    public int getStatusCode() {
        return readInt(0);
    }
}
