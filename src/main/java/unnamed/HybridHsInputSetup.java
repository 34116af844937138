/*
 * Compiler setup command for a hybrid high-speed input module: the high-speed input setup of the
 * module at its group, base and slot.
 */
package unnamed;

import com.renlalio.common.model.plc.HybridHsInputModule;

public class HybridHsInputSetup extends HsInputSetup {

	public HybridHsInputSetup(final ProjectCompiler compiler, final HybridHsInputModule module, final int group, final int base, final int slot) {
		super(compiler, module, group, base, slot);
	}
}
