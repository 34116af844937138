/*
 * Lets the user insert a rung, branch or instruction next to the selected ladder cell. execute
 * builds the list of insert kinds that fit the selected rung and element, shows
 * InsertElementDialog to pick one, and then hands off to InsertInstructionAction, insertElement or
 * promptInsertRungs. Everything execute does sits inside one UndoHistory group, so beginGroup and
 * endGroup must stay paired on every path.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class InsertElementAction extends LadderEditorAction
{
	@Override
	public boolean execute()
	{
		boolean success = true;
		// Opened before any edit so the edits below undo as one step; nothing in execute returns
		// early, so endGroup is always reached.
		UndoHistory.beginGroup();

		RllRung rung = program.getRung(rungRow);

		if (rung != null)
		{
			// get the element after the selected column
			RllElement selected = rung.getElement(elementColumn + 1);

			Vector choices = new Vector();
			choices.add(new Integer(InsertElementDialog.INSERT_RUNG_BEFORE));
			choices.add(new Integer(InsertElementDialog.INSERT_RUNG_AFTER));

			if (rung.isMainRung())
				choices.add(new Integer(InsertElementDialog.INSERT_MAIN_BRANCH));
			else
			{
				choices.add(new Integer(InsertElementDialog.INSERT_BRANCH_BEFORE));
				choices.add(new Integer(InsertElementDialog.INSERT_BRANCH_AFTER));
			}

			// A terminal instruction in the next column leaves INSERT_INSTRUCTION_AT as the only
			// instruction choice.
			if (selected != null && selected.isTerminalInstruction())
			{
				choices.add(new Integer(InsertElementDialog.INSERT_INSTRUCTION_AT));
			}
			else
			{
				// if we can insert around, then don't present insert before/after choices
				if (!RungEditSupport.canInsertAround(rung, elementColumn))
				{
					choices.add(new Integer(InsertElementDialog.INSERT_INST_BEFORE));
					choices.add(new Integer(InsertElementDialog.INSERT_INST_AFTER));
				}
			}

			// Stays -1 when the dialog is cancelled, because the dialog sets a choice only on OK;
			// -1 matches no case below, so success stays true.
			int choice = -1;
			AdcInstruction instruction = null;

			// only put up dialog if have multiple choices
			if (choices.size() > 1)
			{
				InsertElementDialog d = new InsertElementDialog(SwingUiHelper.getMainFrame(), choices, rungRow, elementColumn);
				d.setVisible(true);
				choice = d.getChoice();
				// The dialog starts with an AdcInst_NO and replaces it only with a non-null pick,
				// so this holds an instruction whenever the dialog was shown.
				instruction = d.getInstruction();
			}
			// else take the only choice
			else if (choices.size() == 1)
			{
				choice = ((Integer) choices.get(0)).intValue();
			}

			switch (choice)
			{
				case InsertElementDialog.INSERT_INSTRUCTION_AT:
				case InsertElementDialog.INSERT_INST_BEFORE:
				case InsertElementDialog.INSERT_INST_AFTER:
					if (instruction != null)
					{
						// Only the class of the dialog's instruction is handed on; the action takes
						// this cursor's program and cell, and is released right after it runs.
						InsertInstructionAction action = new InsertInstructionAction(instruction.getClass());

						action.prepare(host);
						success = action.execute();
						action.release();
					}
					break;

				case InsertElementDialog.INSERT_RUNG_AFTER:
				case InsertElementDialog.INSERT_RUNG_BEFORE:
					success = promptInsertRungs(program, rungRow, choice) > 0;
					break;

				case InsertElementDialog.INSERT_MAIN_BRANCH:
				case InsertElementDialog.INSERT_BRANCH_AFTER:
				case InsertElementDialog.INSERT_BRANCH_BEFORE:
					// The branch is inserted and success reflects the result of that insert.
					success = insertElement(program, rungRow, elementColumn, choice, host);
					break;
			}
		}
		// no rung at the current row: insert relative to the end of the program
		else
		{
			int index = program.getRungs().size();
			success = promptInsertRungs(program, index, InsertElementDialog.INSERT_RUNG_BEFORE) > 0;
		}

		UndoHistory.endGroup();

		return success;
	}

	public static boolean insertElement(AdcRllLadderProgram program, final int rungIndex, final int elementIndex, int mode, LadderScrollPane scrollPane)
	{
		// For INSERT_BRANCH_BEFORE the row model is moved to the row above as an undoable edit,
		// the subrung is inserted, and the row model is then moved to rungIndex + 1 outside the
		// undo history. Other modes only insert the subrung, and the result is always true.
		final RowModel rowModel = scrollPane.getModel().getModel();

		if (mode == InsertElementDialog.INSERT_BRANCH_BEFORE)
		{
			AsyncUndoableEdit edit = new RungEdit(program)
			{
				@Override
				public void redo()
				{
					rowModel.setCursorPosition(rungIndex - 1, elementIndex);
				}

				@Override
				public void undo()
				{
					rowModel.setCursorPosition(rungIndex, elementIndex);
				}
			};

			if (edit.performEdit()) UndoHistory.postEdit(edit);
		}

		InsertSubrungAction.insertSubrung(scrollPane);

		if (mode == InsertElementDialog.INSERT_BRANCH_BEFORE)
		{
			rowModel.setCursorPosition(rungIndex + 1, elementIndex);
		}

		return true;
	}

	private static int promptInsertRungs(AdcRllLadderProgram program, int index, int option)
	{
		String s = JOptionPane.showInputDialog(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "NUMOF_RUNGS_PROMPT"), new Integer(1));

		// user cancelled
		if (s == null) return 0;

		int count = 1;
		try
		{
			// A reply such as "two" shows an error and returns 0. Zero or a negative number parses
			// fine, is passed on as the copy count and is returned, so the caller reports failure.
			count = Integer.parseInt(s);
		}
		catch (Exception e1)
		{
			Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "WRONG_NUM_ERROR"), ResourceLoader.getString("apps/uilabels/AdcActionMessages", "ERROR"));

			return 0;
		}

		// If no rung sits at index, the last rung is used, and an empty program falls back to
		// sizeOfRungs, so AddRungsEdit always gets exactly one anchor rung number.
		RllRung rung = program.getRung(index);
		if (rung == null)
			rung = (RllRung) program.getLastRung();

		int after = rung != null ? rung.getRungNumber() : program.sizeOfRungs();

		AddRungsEdit edit = new AddRungsEdit(program, new TreeSet(Arrays.asList(new Integer[] {new Integer(after)})),
		count, // copies
                option);
		if (edit.performEdit())
			UndoHistory.postEdit(edit);
		else
			return 0;

		// count is returned only when performEdit succeeds, so the caller's success follows the
		// edit as well as the user's input.
		return count;
    }
}
