/*
 * Holds a disconnect result at offset 0. The building constructor writes it as a 4-byte int into a
 * packet of length 4, and getResult reads it back.
 */
package unnamed;

public class DisconnectResultMessage extends Packet {
    public DisconnectResultMessage(int result) {
    	super((short) 161, (short) 7, 4);
        initFields(result);
    }
    public DisconnectResultMessage(byte[] s, int off) {
    	super(s, off);
    }
    /**
     * Reads the 4-byte int at offset 0 that the building constructor writes.
     */
    public int getResult() { return readInt(0); }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", Disconnect Result="); sb.append(getResult());
        return sb.toString();
    }
    // SETTERS
    private void initFields(int result) {
        setResult(result);
        rewind();
    }
    private void setResult(int result) {
        writeInt(0, result);
    }
}
