/*
 * Compiler setup command (SETGS4) that writes the configuration of one GS4 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.gs4.AdcGs4DriveModule;

public class Gs4DriveSetup extends Gs2DriveSetup {

	public Gs4DriveSetup(final ProjectCompiler compiler, final AdcGs4DriveModule driveModule) {
		super(compiler, "SETGS4", driveModule);
	}
}
