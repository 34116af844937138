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

    /** Bytes of data memory the string takes: its characters and a closing zero, in whole words. */
    public int getMemorySize() {
        return (stringSize + 1 + 3) & ~3;
    }

    /** Command code, length, string index and string size: the layout chosen here. */
    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public void writeTo(IntegerHexList output) {
        output.addItem(getHelperFactory().getCode(getInstructionKey()));
        output.addItem(Integer.valueOf(getLength()));
        output.addItem(Integer.valueOf(stringIndex));
        output.addItem(Integer.valueOf(stringSize));
    }
}
