/*
 * Compiler setup command (SETGS2) that writes the configuration of one GS2 drive, as Gs1DriveCommand
 * does for GS1 drives.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGs2DriveModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;

public class Gs2DriveSetup extends CommandInstruction {

	private final AdcGsDriveModule driveModule;

	public Gs2DriveSetup(final ProjectCompiler compiler, final AdcGs2DriveModule driveModule) {
		this(compiler, "SETGS2", driveModule);
	}

	/** The setup command of the given name for a drive whose setup is the common header alone (GS3, GS4, GS20). */
	protected Gs2DriveSetup(final ProjectCompiler compiler, final String name, final AdcGsDriveModule driveModule) {
		super(compiler, name, null);
		this.driveModule = driveModule;
		putDriveHeader(this, driveModule);
	}

	/**
	 * The slots every GS drive setup begins with, as the GS1 command lays them out: the size in
	 * slot 1, then node, drive type, model type, the grid flag, the drive-ready output and the
	 * constant 15000. The GS2, GS3, GS4 and GS20 models hold no further settings, so their setups
	 * end there.
	 */
	static void putDriveHeader(CommandInstruction command, AdcGsDriveModule driveModule) {
		int i = 2;
		command.putInt(i++, driveModule.getNodeNumber());
		command.putInt(i++, driveModule.getDriveType());
		command.putInt(i++, driveModule.getModelType());
		command.putInt(i++, GridSettings.isEnabled() ? 1 : 0);
		command.addOperand(i++, driveModule.getDriveReady(), OperandCategory.CAT_BOOLEAN_OUT, false);
		command.putInt(i++, 15000);
		command.putInt(1, (i - 1) * 4);
	}

	@Override
	public String getKey() {
		return getName() + driveModule.getDriveTypePN() + driveModule.getNodeNumber();
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
