/*
 * Point editor of analog output modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcAnalogOutputModule;

public class AnalogOutputModuleEditor extends AbstractModulePanel {

	private final AdcAnalogOutputModule module;

	public AnalogOutputModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.module = (AdcAnalogOutputModule) module;
		buildPointPage(module, listener, readOnly);
	}

	@Override
	protected AdcIoModule getIoModule() {
		return module;
	}
}
