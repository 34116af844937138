/*
 * Configuration tab of communication interface modules in the module configuration dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import com.renlalio.common.model.plc.AdcExternalCommModule;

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
		final AbstractConfigPanel general = new AbstractConfigPanel(readOnly) {};
		general.setLayout(new BorderLayout());
		general.add(new JLabel(module.getDescription()), BorderLayout.NORTH);
		general.add(general.addPart(new HotSwapOptionPanel(module)), BorderLayout.CENTER);
		general.add(general.addPart(new ModuleStatusBitsPanel(module, listener, readOnly)), BorderLayout.SOUTH);
		addTab(listener, "Module", general);
		if (module instanceof AdcExternalCommModule) {
			final AdcExternalCommModule commModule = (AdcExternalCommModule) module;
			final EthernetPortsPanel ports = new EthernetPortsPanel(commModule, commModule.getEthernetPorts(), listener, null);
			addTab(listener, ports.getTitle(), ports);
		}
		listener.setEditor(this);
	}
}
