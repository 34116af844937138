/*
 * Compiler setup command that configures one AMC module at its group, base and slot: its node,
 * name and the setup of each axis. The slot layout is chosen here.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

public class AmcSetup extends CommandInstruction {

	private final AdcAmcModule module;

	public AmcSetup(final ProjectCompiler compiler, final AdcAmcModule module, final int group, final int base,
			final int slot) {
		super(compiler, "SETAMC", null);
		this.module = module;
		// Slot 1 holds the size in bytes of the slots, as in the other setup commands.
		int i = 2;
		putInt(i++, group);
		putInt(i++, base);
		putInt(i++, slot);
		putInt(i++, module.getNodeNumber());
		addString(i++, module.getModuleName());
		// Each axis in id order: its id, name, and whether it needs an enable output and uses an
		// at-rest output (1 means not used).
		for (int id = 1; id <= AdcAmcModule.NUM_AXES; id++) {
			final AdcAmcAxisSetup axis = module.getAxisSetup(id);
			putInt(i++, id);
			addString(i++, axis.getAxisName());
			putInt(i++, axis.getAxisEnableRequired());
			putInt(i++, axis.getAxisUsesAtRest());
		}
		putInt(1, (i - 1) * 4);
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
