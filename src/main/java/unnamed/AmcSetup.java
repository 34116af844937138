/*
 * Compiler setup command that configures one AMC module at its group, base and slot. The slot
 * layout (size, location, node number, module name) is chosen here; the axes' enable and
 * at-rest options are not sent, as nothing in the program sets them.
 */
package unnamed;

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
