/*
 * Group 13, ID 1 command whose 4-byte payload holds one int mode at offset 0, written on
 * construction and read back by getMode and toString.
 */
package unnamed;

public class ModeCommand extends Packet {
    public ModeCommand(final int mode) {
        super((short) 13, (short) 1, 4);
        this.initialize(mode);
    }
    
    public ModeCommand(final byte[] data, final int len) {
        super(data, len);
    }
    
    public int getMode() {
        return this.readInt(0);
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", mode=");
        sb.append(this.getMode());
        return sb.toString();
    }
    
    /**
     * Writes the mode first and calls rewind last, the same final step every builder in these
     * packets takes after its writes.
     */
    private void initialize(final int mode) {
        this.setMode(mode);
        this.rewind();
    }
    
    private void setMode(final int mode) {
        this.writeInt(0, mode);
    }
}
