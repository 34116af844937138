/*
 * Compiler setup command that configures one AMC module at its group, base and slot.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcModule;

public class AmcSetup extends CommandInstruction {

	private final AdcAmcModule module;

	public AmcSetup(final ProjectCompiler compiler, final AdcAmcModule module, final int group, final int base,
			final int slot) {
		super(compiler, "SETAMC", null);
		this.module = module;
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public String getKey() {
		return getName() + module.getModuleName();
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
