/*
 * Configuration tab of Protos X bus couplers in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxCouplerModule;

public class PxCouplerModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final PxCouplerModule module;

	public PxCouplerModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (PxCouplerModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
