/*
 * Builds or parses a message that holds three ints: two breakpoints at offsets 0 and 4 and an
 * output option at offset 8. The building constructor passes 11 and 12 to the base, then
 * initialize writes each field with setInt before a single pack. The packet constructor only reads
 * the fields back with getInt.
 */
package unnamed;

public class BreakpointMessage extends FixedFieldMessage {
    private BreakpointMessage() { }

    public BreakpointMessage(int breakpoint1, int breakpoint2, int outputOption) {
        super(11, 12);
        initialize(breakpoint1, breakpoint2, outputOption);
    }

    public BreakpointMessage(byte[] packet, int offset) {
        super(packet, offset);
    }

    public int getBreakpoint1() {
        return getInt(0);
    }
    
    public int getBreakpoint2() {
        return getInt(4);
    }
    
    public int getOutputOption() {
        return getInt(8);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append(", breakpoint1=0x");
        // Breakpoints print as unsigned hex, so a value of -1 shows as 0xffffffff, while the
        // output option prints in decimal.
        buf.append(Integer.toHexString(getBreakpoint1()));
        buf.append(", breakpoint2=0x");
        buf.append(Integer.toHexString(getBreakpoint2()));
        buf.append(", outputOption=");
        buf.append(getOutputOption());
        return buf.toString();
    }

    private void initialize(int breakpoint1, int breakpoint2, int outputOption) {
        setBreakpoint1(breakpoint1);
        setBreakpoint2(breakpoint2);
        setOutputOption(outputOption);
        // pack runs once, after all three setInt calls, so it sees every field already written.
        pack();
    }

    private void setBreakpoint1(int breakpoint1) {
        setInt(0, breakpoint1);
    }
    
    private void setBreakpoint2(int breakpoint2) {
        setInt(4, breakpoint2);
    }
    
    private void setOutputOption(int outputOption) {
        setInt(8, outputOption);
    }
}
