/*
 * Builds the SETFORCE command from every used force entry, adding three operands per entry.
 */
package unnamed;

public class ForceCommand extends CommandInstruction
{

	private boolean empty = true;
	
	public ForceCommand(ProjectCompiler compiler)
	{
		super(compiler, "SETFORCE", null);
		
		// Slots 1 and 2 hold the size and the entry count, so operands start at slot 3.
		int idx = 3;
		
		for (final ProjectCompiler.ForceEntry fe : compiler.getAllForceEntries())
		{
			if (fe.isUsed())
			{
				addOperand(idx++, fe.getForceFlagTarget(), OperandCategory.CAT_BOOLEAN_IN);
				addOperand(idx++, fe.getForceValueTarget(), OperandCategory.CAT_BASE_IN);
				addOperand(idx++, fe.getTagOperand(), OperandCategory.CAT_BASE_IN);
				
				empty = false;
			}
		}
		
		putInt(1, (idx - 1) * 4);
		// With two used entries, idx ends at 9, so the size is 32 and the count is (9 - 3) / 3 =
		// 2. With none, the count is 0 and empty stays true.
		putInt(2, (idx - 3) / 3);
	}

	/**
	 * @return true if no force entry is used, false otherwise
	 */
	public boolean isEmpty()
	{
		return empty;
	}

	@Override
	public InitBaseInstruction getInitInstruction()
	{
		return null;
	}
}
