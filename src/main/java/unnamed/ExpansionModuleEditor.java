/*
 * Configuration tab of expansion modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcExpansionModule;

public class ExpansionModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcExpansionModule module;

	public ExpansionModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcExpansionModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
