/*
 * Compiler setup command that makes a subtask scan the I/O of one chassis of a remote group: the
 * chassis index among those with I/O, the group and base, and how and when its I/O is updated.
 */
package unnamed;

public class IoChassisScanSetup extends CommandInstruction {

	public IoChassisScanSetup(final ProjectCompiler compiler, final int subtaskIndex, final int ioChassisIndex,
			final int groupNumber, final int baseNumber, final int ioUpdateOption, final int scanObserveOption,
			final int baseIoNumber, final int baseIoOffset) {
		super(compiler, "SETIOCHASSIS", null);
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
