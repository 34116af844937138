/*
 * Builds or parses a request with no payload bytes. The building constructor passes only the two
 * short codes with a size of 0, then calls rewind through initialize.
 */
package unnamed;

public class SystemResetRequest extends Packet {
    public SystemResetRequest() {
        super((short) 1, (short) 224, 0);
        initialize();
    }

    public SystemResetRequest(byte[] data, int offset) {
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
