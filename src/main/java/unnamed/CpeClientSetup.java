/*
 * Compiler setup command that configures one custom-protocol (CPE) client of the project on the
 * CPU. The command's encoding is not known here.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCustomProtocolClient;

public class CpeClientSetup extends CommandInstruction {

	public CpeClientSetup(ProjectCompiler compiler, AdcCustomProtocolClient client) {
		super(compiler, "SETCPECLIENT", null);
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
