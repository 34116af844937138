/*
 * Compiled access command that reads the system register a GSR instruction names.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcGsInstruction;
import com.renlalio.common.model.instruction.AdcInst_GSR;

public class SystemRegisterReader extends CommandInstruction {

	public SystemRegisterReader(ProjectCompiler compiler, AdcInst_GSR instruction) {
		super(compiler, "GSRREAD", null);
		putAccess(this, instruction);
	}

	/**
	 * The slots of a register access command: the size in slot 1, then the drive node, the drive
	 * type and the operands of the instruction.
	 */
	static void putAccess(CommandInstruction command, AdcGsInstruction instruction) {
		int i = 2;
		command.putInt(i++, instruction.getDriveNode());
		command.putInt(i++, instruction.getDriveType());
		for (AdcDataOperand operand : instruction.getDataOperands()) {
			command.addOperand(i++, operand, OperandCategory.CAT_ANY_IN);
		}
		command.putInt(1, (i - 1) * 4);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
