/*
 * Compiler setup command that configures one high-speed output module at its group, base and slot,
 * with the status words of the input module's command.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;

public class HsOutputSetup extends HsInputSetup {

	public HsOutputSetup(final ProjectCompiler compiler, final AdcHsOutputModule module, final int group, final int base, final int slot) {
		super(compiler, module, "SETHSO");
	}
}
