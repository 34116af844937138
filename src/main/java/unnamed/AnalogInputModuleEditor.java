/*
 * Point editor of analog input modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcAnalogInputModule;

public class AnalogInputModuleEditor extends IoModuleEditor {

	public AnalogInputModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super((AdcAnalogInputModule) module, listener, readOnly);
	}
}
