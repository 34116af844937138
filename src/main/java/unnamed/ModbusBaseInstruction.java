/*
 * Compiled MODBUS or NETMOD block instruction. It owns the setup block (SETMOD or SETNETMOD)
 * that holds its parameters; subclasses choose the read or write operation and the port option
 * on that setup.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class ModbusBaseInstruction extends ElementInstruction {
    private final ModuleInstruction setInstruction;

    public ModbusBaseInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable,
            ModuleInstruction setInstruction) {
        super(compiler, name, instruction, enable);
        this.setInstruction = setInstruction;
    }

    /** The setup block holding this instruction's parameters. */
    public ModuleInstruction getSetInstruction() {
        return setInstruction;
    }
}
