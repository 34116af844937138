/*
 * Configuration tab of expansion modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

public class ExpansionModuleEditor extends AbstractConfigPanel {

	public ExpansionModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		addModuleTab(listener, "Expansion", module);
		listener.setEditor(this);
	}
}
