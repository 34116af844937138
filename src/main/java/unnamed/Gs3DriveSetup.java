/*
 * Compiler setup command (SETGS3) that writes the configuration of one GS3 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGs3DriveModule;

public class Gs3DriveSetup extends Gs2DriveSetup {

	public Gs3DriveSetup(final ProjectCompiler compiler, final AdcGs3DriveModule driveModule) {
		super(compiler, "SETGS3", driveModule);
	}
}
