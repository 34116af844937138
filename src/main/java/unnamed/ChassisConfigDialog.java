/*
 * Dialog that configures a chassis of a group, above all its power supply; onAdd tells whether
 * the chassis is being added. isAccepted is true once the user accepted the changes.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;

import java.awt.Component;

public class ChassisConfigDialog extends BaseDialog {

	private final AdcBaseChassis chassis;
	private final int groupNumber;
	private final boolean onAdd;

	public ChassisConfigDialog(final Component owner, final AdcBaseChassis chassis, final int groupNumber,
			final boolean onAdd) {
		super(owner, "Chassis Configuration", true);
		this.chassis = chassis;
		this.groupNumber = groupNumber;
		this.onAdd = onAdd;
		throw new UnsupportedOperationException("gap");
	}
}
