/*
 * Compiler setup command that makes a subtask scan the I/O of one chassis of a remote group: the
 * chassis index among those with I/O, the group and base, and how and when its I/O is updated.
 * The slots take the size, then these values in the constructor's order: a layout chosen here.
 */
package unnamed;

public class IoChassisScanSetup extends CommandInstruction {

	public IoChassisScanSetup(final ProjectCompiler compiler, final int subtaskIndex, final int ioChassisIndex,
			final int groupNumber, final int baseNumber, final int ioUpdateOption, final int scanObserveOption,
			final int baseIoNumber, final int baseIoOffset) {
		super(compiler, "SETIOCHASSIS", null);
		// Slot 1 holds the size in bytes of the slots, as in the other setup commands.
		int i = 2;
		putInt(i++, subtaskIndex);
		putInt(i++, ioChassisIndex);
		putInt(i++, groupNumber);
		putInt(i++, baseNumber);
		putInt(i++, ioUpdateOption);
		putInt(i++, scanObserveOption);
		putInt(i++, baseIoNumber);
		putInt(i++, baseIoOffset);
		putInt(1, (i - 1) * 4);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
