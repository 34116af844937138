/*
 * Configuration tab of CPU modules in the module configuration dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcCpuModule;

public class CpuModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcCpuModule module;

	public CpuModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcCpuModule) module;
		// Tabs in the order of the module's port rows (media card, USB, none, Ethernet), which the
		// listener marks on the picture as the tabs change.
		final AbstractConfigPanel general = new AbstractConfigPanel(readOnly) {};
		general.setLayout(new BorderLayout());
		general.add(new JLabel(module.getDescription()), BorderLayout.NORTH);
		general.add(general.addPart(new HubLcdPanel(this.module)), BorderLayout.CENTER);
		addTab(listener, "CPU", general);
		addTab(listener, "USB", new UsbPortLegendPanel(plc, module, listener, readOnly));
		final ModuleStatusBitsPanel statusBits = new ModuleStatusBitsPanel(module, listener, readOnly);
		addTab(listener, "Status Bits", statusBits);
		final EthernetPortsPanel ports = new EthernetPortsPanel(this.module, this.module.getEthernetPorts(), listener,
				statusBits);
		addTab(listener, ports.getTitle(), ports);
		listener.setEditor(this);
	}
}
