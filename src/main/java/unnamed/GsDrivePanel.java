/*
 * Settings panel of a GS drive: shows the drive's parameters, writes the edited ones back to the
 * drive module, and reads the configuration from the drive itself.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;

import javax.swing.JPanel;

public class GsDrivePanel extends JPanel {

	private final AdcGsDriveModule driveModule;

	public GsDrivePanel(final AdcGsDriveModule driveModule) {
		this.driveModule = driveModule;
	}

	public AdcGsDriveModule getDriveModule() {
		return driveModule;
	}

	/**
	 * Writes the edited settings to the drive module; false when a value is invalid.
	 */
	public boolean saveSettings() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads the drive's configuration over the network into the panel.
	 */
	public void readConfiguration() {
		throw new UnsupportedOperationException("gap");
	}
}
