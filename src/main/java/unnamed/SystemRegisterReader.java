/*
 * Compiled access command that reads the system register a GSR instruction names.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_GSR;

public class SystemRegisterReader extends CommandInstruction {

	public SystemRegisterReader(ProjectCompiler compiler, AdcInst_GSR instruction) {
		super(compiler, "GSRREAD", null);
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
