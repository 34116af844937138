/*
 * Wraps a received output-status packet as a read-only message. The output option and the status
 * are read as ints at offsets 0 and 4 through getInt, and toString appends both to the base
 * description.
 */
package unnamed;

public class OutputStatusMessage extends FixedFieldMessage {
    private OutputStatusMessage() { }

    public OutputStatusMessage(byte[] packet, int offset) {
        super(packet, offset);
    }
    
    public int getOutputOption() {
        return getInt(0);
    }
    
    public int getStatus() {
        return getInt(4);
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append(", outputOption=");
        buf.append(getOutputOption());
        buf.append(", status=");
        buf.append(getStatus());
        return buf.toString();
    }
}
