/*
 * Point editor of discrete input/output modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcDiscreteIoModule;

public class DiscreteIoModuleEditor extends IoModuleEditor {

	public DiscreteIoModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super((AdcDiscreteIoModule) module, listener, readOnly);
	}
}
