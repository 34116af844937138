/*
 * Builds or parses a request with no payload bytes. Building passes the two short codes with a
 * size of 0, then calls rewind through initialize.
 */
package unnamed;

public class SystemConfigRequest extends Packet {
    public SystemConfigRequest() {
        super((short) 1, (short) 239, 0);
        initialize();
    }

    public SystemConfigRequest(byte[] data, int offset) {
        super(data, offset);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
        return buff.toString();
    }

    private void initialize() {
        rewind();
    }
}
