/*
 * Compiler setup command (SETGS2) that writes the configuration of one GS2 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGs2DriveModule;

public class Gs2DriveSetup extends CommandInstruction {

	private final AdcGs2DriveModule driveModule;

	public Gs2DriveSetup(final ProjectCompiler compiler, final AdcGs2DriveModule driveModule) {
		super(compiler, "SETGS2", null);
		this.driveModule = driveModule;
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public String getKey() {
		return "SETGS2" + driveModule.getDriveTypePN() + driveModule.getNodeNumber();
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
