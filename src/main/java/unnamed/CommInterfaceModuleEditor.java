/*
 * Configuration tab of communication interface modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;

public class CommInterfaceModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcCommInterfaceModule module;

	public CommInterfaceModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcCommInterfaceModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
