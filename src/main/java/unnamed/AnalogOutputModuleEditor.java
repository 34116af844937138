/*
 * Point editor of analog output modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcAnalogOutputModule;

public class AnalogOutputModuleEditor extends IoModuleEditor {

	public AnalogOutputModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super((AdcAnalogOutputModule) module, listener, readOnly);
	}
}
