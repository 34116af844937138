/*
 * Dialog that configures a chassis of a group, above all its power supply: it names the chassis
 * and lets the user say whether an external power supply is connected to it. onAdd tells whether
 * the chassis is being added. isAccepted is true once the user accepted the changes, which are
 * applied as one undoable edit.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.PowerSupply;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChassisConfigDialog extends BaseDialog {

	private final AdcBaseChassis chassis;
	private final int groupNumber;
	private final boolean onAdd;
	private final JCheckBox externalSupply = new JCheckBox("External power supply connected");

	public ChassisConfigDialog(final Component owner, final AdcBaseChassis chassis, final int groupNumber,
			final boolean onAdd) {
		super(owner, "Chassis Configuration", true);
		this.chassis = chassis;
		this.groupNumber = groupNumber;
		this.onAdd = onAdd;
		final JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Group " + groupNumber + ", Base " + chassis.getBaseNumber()
				+ (chassis.getModelDef() != null ? ": " + chassis.getModelDef().getPartNumber() : "")));
		panel.add(externalSupply);
		externalSupply.setSelected(chassis.getPowerSupply() != null);
		externalSupply.setEnabled(chassis.allowsPowerSupply());
		getContentPane().add(panel, BorderLayout.CENTER);
		addOkCancelButtons(e -> apply());
		pack();
		setLocationRelativeTo(owner);
	}

	/** Connects or removes the external supply when the choice changed, then closes accepted. */
	private void apply() {
		final PowerSupply old = chassis.getPowerSupply();
		if (externalSupply.isSelected() != (old != null)) {
			final PowerSupply supply;
			if (externalSupply.isSelected()) {
				supply = new PowerSupply();
				supply.setGroupName(chassis.getGroupName());
			} else {
				supply = null;
			}
			UndoHistory.performActions(() -> chassis.setPowerSupply(supply), () -> chassis.setPowerSupply(old));
		}
		setAccepted(true);
		dispose();
	}
}
