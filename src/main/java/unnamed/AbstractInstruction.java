/*
 * Root of the compiler's output statements. Each has a name (its mnemonic), belongs to the task
 * and rung location where it was compiled, takes getLength words of code placed at a start
 * offset by layoutAt, and writes itself into the code list with writeTo. The instruction key
 * names the statement in the command code map.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;

public abstract class AbstractInstruction {
    private final ProjectCompiler compiler;
    private final String name;
    private final String taskName;
    private int[] rungLocation;
    private int startOffset = 0;
    private int endOffset = 0;

    public AbstractInstruction(ProjectCompiler compiler, String name) {
        this.compiler = compiler;
        this.name = name;
        this.taskName = compiler == null ? null : compiler.getTaskName();
        // Setup commands are made before any rung is current.
        this.rungLocation = compiler == null || compiler.getCurrentRung() == null ? new int[] { 0, 0 }
                : compiler.getRungBounds().clone();
    }

    public String getName() {
        return name;
    }

    public ProjectCompiler getCompiler() {
        return compiler;
    }

    /** The command code map that turns instruction keys into code indices. */
    public CommandCodeMap getHelperFactory() {
        return compiler.getHelperFactory();
    }

    /** The key of this statement in the command code map; the name by default. */
    public String getInstructionKey() {
        return getName();
    }

    /** Name of the task this statement was compiled in. */
    public String getTaskName() {
        return taskName;
    }

    /** Rung number and column (1-based rung) where this statement was compiled. */
    public int[] getRungLocation() {
        return rungLocation;
    }

    /** Moves this statement to another rung location. */
    public void setRungLocation(int rung, int column) {
        this.rungLocation = new int[] { rung, column };
    }

    /** Clears the rung location, for statements that belong to no rung. */
    public void resetRungNumbers() {
        this.rungLocation = new int[] { 0, 0 };
    }

    /** The number of code words this statement takes. */
    public abstract int getLength();

    /** Appends this statement's code words to the output. */
    public abstract void writeTo(IntegerHexList output);

    /** Places this statement at the given code offset. */
    public void layoutAt(int start) {
        this.startOffset = start;
        this.endOffset = start + getLength();
    }

    public int getStartOffset() {
        return startOffset;
    }

    /** The code offset just after this statement (or the loop end for loop statements). */
    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * The address an operand is written as: a register's, a tag's, a placed value's, a
     * constant's in the constant table, or a statement's code offset; 0 for anything else (the
     * null operand).
     */
    protected int addressOf(Object operand) {
        if (operand instanceof InstructionOperand) {
            return (int) ((InstructionOperand) operand).getAddress();
        } else if (operand instanceof AdcDataOperand) {
            AdcAbstractTag tag = ((AdcDataOperand) operand).getTag();
            Object data = ((AdcDataOperand) operand).getData();
            if (tag == null && data instanceof String) {
                tag = compiler.findTag((String) data);
            }
            // An element of no array (a Modbus block's array range left empty) is the null operand.
            return tag == null || tag instanceof AdcArrayTag && ((AdcArrayTag) tag).getArrayTagRef() == null ? 0 : compiler.getTagAddress(tag);
        } else if (operand instanceof ValueOperand && ((ValueOperand) operand).getTag() == null) {
            return (int) compiler.getMemoryMap().getValueAddress(operand);
        } else if (operand instanceof EnableInput && ((EnableInput) operand).getTag() != null) {
            return compiler.getTagAddress(((EnableInput) operand).getTag());
        } else if (operand instanceof AdcPersistSymTag) {
            return (int) ((ProjectCompileContext) compiler).getConstantAddress((AdcPersistSymTag) operand);
        } else if (operand instanceof AbstractInstruction) {
            return ((AbstractInstruction) operand).getStartOffset();
        }
        return 0;
    }

    /** Adds this statement to a compiled result set. */
    public void accept(ResultSet results) {
        results.add(this);
    }
}
