/*
 * Configuration tab of communication interface modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcExternalCommModule;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

public class CommInterfaceModuleEditor extends AbstractConfigPanel {

	public CommInterfaceModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		addModuleTab(listener, "Module", module);
		if (module instanceof AdcExternalCommModule) {
			final AdcExternalCommModule commModule = (AdcExternalCommModule) module;
			final EthernetPortsPanel ports = new EthernetPortsPanel(commModule, commModule.getEthernetPorts(), listener, null);
			addTab(listener, ports.getTitle(), ports);
		}
		listener.setEditor(this);
	}
}
