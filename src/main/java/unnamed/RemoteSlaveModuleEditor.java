/*
 * Configuration tab of remote slave modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcHubModule;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

public class RemoteSlaveModuleEditor extends AbstractConfigPanel {

	public RemoteSlaveModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		addModuleTab(listener, "Remote Slave", module);
		if (module instanceof AdcHubModule && ((AdcHubModule) module).supportsLcd()) {
			addTab(listener, "LCD", new HubLcdPanel((AdcHubModule) module));
		}
		listener.setEditor(this);
	}
}
