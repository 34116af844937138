/*
 * Configuration tab of Protos X data terminals in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxDataModule;

public class PxDataModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final PxDataModule module;

	public PxDataModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (PxDataModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
