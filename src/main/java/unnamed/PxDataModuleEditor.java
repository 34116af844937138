/*
 * Configuration tab of Protos X data terminals in the module configuration dialog.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxDataModule;

public class PxDataModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final PxDataModule module;

	public PxDataModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (PxDataModule) module;
		// The terminal's data on the bus, which counts toward its group's limits.
		setLayout(new GridLayout(0, 1, 5, 5));
		add(new JLabel(module.getDescription()));
		add(new JLabel("Input data bytes: " + this.module.getInputDataBytes()));
		add(new JLabel("Output data bytes: " + this.module.getOutputDataBytes()));
		listener.setEditor(this);
	}
}
