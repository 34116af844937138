/*
 * Compiled statement for a string that the PLC refreshes every scan. It belongs to a ladder
 * instruction, has a string size, and gets an index in the project's scan-string table.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class ScanStringStatement extends AbstractInstruction {
    private final AdcInstruction instruction;
    private final int stringSize;
    private int stringIndex = -1;

    public ScanStringStatement(ProjectCompiler compiler, AdcInstruction instruction, int stringSize) {
        super(compiler, "SCANSTR");
        this.instruction = instruction;
        this.stringSize = stringSize;
    }

    public AdcInstruction getInstruction() {
        return instruction;
    }

    /** Number of characters of the string. */
    public int getStringSize() {
        return stringSize;
    }

    public int getStringIndex() {
        return stringIndex;
    }

    public void setStringIndex(int stringIndex) {
        this.stringIndex = stringIndex;
    }

    /** Bytes of data memory the string takes. */
    public int getMemorySize() {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public int getLength() {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public void writeTo(IntegerHexList output) {
        throw new UnsupportedOperationException("gap");
    }
}
