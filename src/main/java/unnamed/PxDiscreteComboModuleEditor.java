/*
 * Configuration tab of Protos X discrete combo terminals in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxDiscreteComboModule;

public class PxDiscreteComboModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final PxDiscreteComboModule module;

	public PxDiscreteComboModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (PxDiscreteComboModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
