/*
 * Compiler setup command that configures one high-speed input module at its group, base and slot.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsInputModule;

public class HsInputSetup extends AbstractHsModuleInstruction {

	public HsInputSetup(final ProjectCompiler compiler, final AdcHsInputModule module, final int group, final int base, final int slot) {
		super(compiler, module, "SETHSI", 0, 0, 0);
		throw new UnsupportedOperationException("gap");
	}

	@Override
	int inputTagCount() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	int registerStatusTagCount() {
		throw new UnsupportedOperationException("gap");
	}
}
