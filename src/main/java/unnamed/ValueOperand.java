/*
 * Compiler operand for a value the compiler places in data memory itself: a force flag or force
 * value of a force entry, or a scan string. It knows its data type, size and name.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;

public class ValueOperand implements EnableInput {
    private final ProjectCompiler compiler;
    private final Object value;
    private final AdcInstruction instruction;
    private final int dataType;
    private final String name;
    private final boolean flag;
    private int size = 0;

    /** A force flag or force value target. */
    public ValueOperand(ProjectCompiler compiler, Object value, boolean flag) {
        this.compiler = compiler;
        this.value = value;
        this.instruction = null;
        this.dataType = -1;
        this.name = null;
        this.flag = flag;
    }

    /** A value of the given data type owned by an instruction, e.g. a scan string. */
    public ValueOperand(ProjectCompiler compiler, AdcInstruction instruction, int dataType, String name) {
        this.compiler = compiler;
        this.value = null;
        this.instruction = instruction;
        this.dataType = dataType;
        this.name = name;
        this.flag = false;
    }

    public ProjectCompiler getCompiler() {
        return compiler;
    }

    public Object getValue() {
        return value;
    }

    public AdcInstruction getInstruction() {
        return instruction;
    }

    public int getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** A value target refers to the tag it holds, if any. */
    @Override
    public AdcAbstractTag getTag() {
        return value instanceof AdcAbstractTag ? (AdcAbstractTag) value : null;
    }
}
