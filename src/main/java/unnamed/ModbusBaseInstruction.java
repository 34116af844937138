/*
 * Compiled MODBUS or NETMOD block instruction. It owns the setup block (SETMOD or SETNETMOD)
 * that holds its parameters; subclasses choose the read or write operation and the port option
 * on that setup. The setup is made with the hardware setups; the statement (layout chosen here)
 * holds the rung enable, the setup, then the block's status outputs: busy, complete, success,
 * error and timeout bits and the error string, each optional.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.AdcStatusFunctionBlock;

public abstract class ModbusBaseInstruction extends ElementInstruction {
    private final ModuleInstruction setInstruction;

    public ModbusBaseInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable,
            ModuleInstruction setInstruction) {
        super(compiler, name, instruction, enable);
        this.setInstruction = setInstruction;
        compiler.registerStatement(setInstruction);
        addEnableInput(1, enable, OperandCategory.CAT_BOOLEAN_IN);
        addOperand(2, setInstruction);
        if (instruction instanceof AdcStatusFunctionBlock) {
            AdcStatusFunctionBlock block = (AdcStatusFunctionBlock) instruction;
            addTagOperand(3, block.getBusyBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
            addTagOperand(4, block.getCompleteBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
            addTagOperand(5, block.getSuccessBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
            addTagOperand(6, block.getErrorBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
            addTagOperand(7, block.getTimeoutBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
            addTagOperand(8, block.getErrorString(), OperandCategory.CAT_STRING_OUT, false);
        }
    }

    /** The setup block holding this instruction's parameters. */
    public ModuleInstruction getSetInstruction() {
        return setInstruction;
    }
}
