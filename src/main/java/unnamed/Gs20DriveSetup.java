/*
 * Compiler setup command (SETGS20) that writes the configuration of one GS20 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.gs20.AdcGs20DriveModule;

public class Gs20DriveSetup extends Gs2DriveSetup {

	public Gs20DriveSetup(final ProjectCompiler compiler, final AdcGs20DriveModule driveModule) {
		super(compiler, "SETGS20", driveModule);
	}
}
