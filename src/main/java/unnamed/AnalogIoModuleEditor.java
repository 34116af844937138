/*
 * Point editor of analog input/output modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcAnalogIoModule;

public class AnalogIoModuleEditor extends IoModuleEditor {

	public AnalogIoModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super((AdcAnalogIoModule) module, listener, readOnly);
	}
}
