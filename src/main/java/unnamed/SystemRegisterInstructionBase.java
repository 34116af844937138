/*
 * Compiled system-register access (GSR read, GSW write): a statement that hands a register
 * access command of the given kind to the PLC.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class SystemRegisterInstructionBase extends ElementInstruction {
    private final CommandInstruction accessCommand;
    private final int accessKind;

    public SystemRegisterInstructionBase(ProjectCompiler compiler, String name, AdcInstruction instruction,
            CommandInstruction accessCommand, int accessKind, EnableInput enable) {
        super(compiler, name, instruction, enable);
        this.accessCommand = accessCommand;
        this.accessKind = accessKind;
        // The access command is set up with the hardware commands; the statement names it.
        compiler.registerStatement(accessCommand);
        putInt(3, accessKind);
        addOperand(4, accessCommand);
    }

    public CommandInstruction getAccessCommand() {
        return accessCommand;
    }

    public int getAccessKind() {
        return accessKind;
    }
}
