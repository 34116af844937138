/*
 * Configuration tab of Protos X bus couplers in the module configuration dialog.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxCouplerModule;

public class PxCouplerModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final PxCouplerModule module;

	private static final String[] RATE_LABELS = { "Scan I/O rate", "Scan I/O offset", "Time base I/O rate (ms)",
			"Time base I/O offset (ms)" };
	private static final String[] RATE_PROPERTIES = { "ScanBaseIoRate", "ScanBaseIoOffset", "TimeBaseIoRate",
			"TimeBaseIoOffset" };
	private final RadioValueGroup scanBaseGroup = new RadioValueGroup();
	private final NumberField[] rateFields = new NumberField[RATE_LABELS.length];
	private final CheckBoxField stopBox = new CheckBoxField("Stop the PLC when the coupler is inactive");

	public PxCouplerModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (PxCouplerModule) module;
		final JRadioButton withScan = new JRadioButton("Update the I/O with the scan");
		final JRadioButton onTimeBase = new JRadioButton("Update the I/O on a time base");
		scanBaseGroup.setItems(Arrays.asList(withScan, onTimeBase), Arrays.asList(0, 1));
		scanBaseGroup.setValue(this.module.getScanBaseOption() == 0 ? 0 : 1);
		stopBox.setValue(this.module.getStopIfInactive());
		final int[] values = { this.module.getScanBaseIoRate(), this.module.getScanBaseIoOffset(),
				this.module.getTimeBaseIoRate(), this.module.getTimeBaseIoOffset() };

		setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
		add(new JLabel(module.getDescription()), constraints);
		constraints.gridy++;
		add(withScan, constraints);
		constraints.gridy++;
		add(onTimeBase, constraints);
		constraints.gridwidth = 1;
		for (int i = 0; i < rateFields.length; i++) {
			rateFields[i] = new NumberField(false, 0, 65535);
			rateFields[i].setColumns(6);
			rateFields[i].setValue(values[i]);
			constraints.gridy++;
			constraints.gridx = 0;
			add(new JLabel(RATE_LABELS[i]), constraints);
			constraints.gridx = 1;
			add(rateFields[i], constraints);
		}
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.gridwidth = 2;
		constraints.weighty = 1.0;
		add(stopBox, constraints);
		listener.setEditor(this);
	}

	/** Each rate and offset must be a number in its range. */
	@Override
	public boolean validateModule(final AdcModule module) {
		for (int i = 0; i < rateFields.length; i++) {
			if (!(rateFields[i].getValue() instanceof Number)) {
				JOptionPane.showMessageDialog(this, RATE_LABELS[i] + " must be a number from 0 to 65535.", "Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	@Override
	public void applyConfig(final ModuleEditorDialog.TagNameEdit edit, final HashMap<Object, HashMap<String, Object>> changes) {
		if (scanBaseGroup.isModified()) {
			putChange(changes, module, "ScanBaseOption", scanBaseGroup.getValue());
		}
		for (int i = 0; i < rateFields.length; i++) {
			if (rateFields[i].isModified()) {
				putChange(changes, module, RATE_PROPERTIES[i], ((Number) rateFields[i].getValue()).intValue());
			}
		}
		if (stopBox.isModified()) {
			putChange(changes, module, "StopIfInactive", stopBox.getValue());
		}
	}
}
