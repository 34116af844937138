/*
 * Compiled access command that writes the system register a GSW instruction names.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_GSW;

public class SystemRegisterWriter extends CommandInstruction {

	public SystemRegisterWriter(ProjectCompiler compiler, AdcInst_GSW instruction) {
		super(compiler, "GSWWRITE", null);
		SystemRegisterReader.putAccess(this, instruction);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
