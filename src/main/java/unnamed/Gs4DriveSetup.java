/*
 * Compiler setup command (SETGS4) that writes the configuration of one GS4 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.gs4.AdcGs4DriveModule;

public class Gs4DriveSetup extends CommandInstruction {

	private final AdcGs4DriveModule driveModule;

	public Gs4DriveSetup(final ProjectCompiler compiler, final AdcGs4DriveModule driveModule) {
		super(compiler, "SETGS4", null);
		this.driveModule = driveModule;
		Gs2DriveSetup.putDriveHeader(this, driveModule);
	}

	@Override
	public String getKey() {
		return "SETGS4" + driveModule.getDriveTypePN() + driveModule.getNodeNumber();
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
