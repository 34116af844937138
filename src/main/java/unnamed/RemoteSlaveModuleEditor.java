/*
 * Configuration tab of remote slave modules in the module configuration dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import com.renlalio.common.model.plc.AdcHubModule;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;

public class RemoteSlaveModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcRemoteSlaveModule module;

	public RemoteSlaveModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcRemoteSlaveModule) module;
		final AbstractConfigPanel general = new AbstractConfigPanel(readOnly) {};
		general.setLayout(new BorderLayout());
		general.add(new JLabel(module.getDescription()), BorderLayout.NORTH);
		general.add(general.addPart(new HotSwapOptionPanel(module)), BorderLayout.CENTER);
		general.add(general.addPart(new ModuleStatusBitsPanel(module, listener, readOnly)), BorderLayout.SOUTH);
		addTab(listener, "Remote Slave", general);
		if (module instanceof AdcHubModule && ((AdcHubModule) module).supportsLcd()) {
			addTab(listener, "LCD", new HubLcdPanel((AdcHubModule) module));
		}
		listener.setEditor(this);
	}
}
