/*
 * Compiler setup command that configures one high-speed output module at its group, base and slot.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;

public class HsOutputSetup extends AbstractHsModuleInstruction {

	public HsOutputSetup(final ProjectCompiler compiler, final AdcHsOutputModule module, final int group, final int base, final int slot) {
		super(compiler, module, "SETHSO", 0, 0, 0);
	}

	/** As many input status words as output status words (outputStatusTagCount); missing tags stay empty. */
	@Override
	int inputTagCount() {
		return outputStatusTagCount();
	}

	/** One register status word for each of the two channels. */
	@Override
	int registerStatusTagCount() {
		return 2;
	}
}
