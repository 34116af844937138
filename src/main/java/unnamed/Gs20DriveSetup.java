/*
 * Compiler setup command (SETGS20) that writes the configuration of one GS20 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.gs20.AdcGs20DriveModule;

public class Gs20DriveSetup extends CommandInstruction {

	private final AdcGs20DriveModule driveModule;

	public Gs20DriveSetup(final ProjectCompiler compiler, final AdcGs20DriveModule driveModule) {
		super(compiler, "SETGS20", null);
		this.driveModule = driveModule;
		Gs2DriveSetup.putDriveHeader(this, driveModule);
	}

	@Override
	public String getKey() {
		return "SETGS20" + driveModule.getDriveTypePN() + driveModule.getNodeNumber();
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
