/*
 * Read-only view of an output-status reply packet, laid out field for field like
 * OutputStatusMessage: output option at offset 0 and status at offset 4, both read with getInt and
 * appended to the base toString.
 */
package unnamed;

public class OutputStatusReply extends FixedFieldMessage {
    private OutputStatusReply() { }

    public OutputStatusReply(byte[] packet, int offset) {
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
