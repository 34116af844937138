/*
 * Builds or parses a message that carries one output option, an int at offset 0. The building
 * constructor passes 7 and 4 to the base, writes the option with setInt and then calls pack. The
 * packet constructor reads an existing packet starting at the given offset.
 */
package unnamed;

public class OutputOptionMessage extends FixedFieldMessage {
    private OutputOptionMessage() { }

    public OutputOptionMessage(int outputOption) {
        super(7, 4);
        initialize(outputOption);
    }

    public OutputOptionMessage(byte[] packet, int offset) {
        super(packet, offset);
    }

    public int getOutputOption() {
        return getInt(0);
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append(", outputOption=");
        buf.append(getOutputOption());
        return buf.toString();
    }
    
    private void initialize(int outputOption) {
        setOutputOption(outputOption);
        pack();
    }

    private void setOutputOption(int outputOption) {
        setInt(0, outputOption);
    }
}
