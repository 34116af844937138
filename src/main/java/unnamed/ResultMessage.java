/*
 * Carries a 4-byte int result at offset 0 followed by a data field at offset 4. The building
 * constructor writes both before rewinding, while the byte-array constructor wraps a received
 * packet whose result getResult reads back.
 */
package unnamed;

public class ResultMessage extends Packet {
    public ResultMessage(int result, byte[] data) {
        // Fixed Length for the result packet: 8 bytes.
    	super((short) 161, (short) 2, 8);
        initFields(result, data);
    }
    public ResultMessage(byte[] s, int off) {
    	super(s, off);
    }
    public int getResult() { return readInt(0); }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
    	sb.append(", RESULT="); sb.append(getResult());
        return sb.toString();
    }
    // SETTERS
    private void initFields(int result, byte[] data) {
        setResult(result);
        setData(data);
        rewind();
    }
    private void setResult(int result) {
        writeInt(0, result);
    }
    private void setData(byte[] data) {
        // Exactly 4 bytes of data are copied, and together with the 4-byte result they fill the 8
        // bytes given as the length.
        writeBytesCount(4, data, 4);
    }
}
