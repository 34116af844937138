/*
 * Builds the right-click menu for a ladder cell. The caller gives the rung, the column index ix
 * and the component clicked, which is cast to RowListView. Most entries are shared singleton
 * actions that are loaded with the current instruction or selected rows just before they are
 * added, so each call changes state that earlier menus also see. Which entries appear depends on
 * the instruction type, whether rungs or cells are selected, whether ix names a column, and
 * monitor mode.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcCoil;
import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInst_END;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class LadderPopupMenuFactory
{
	/**
	 * A negative ix means no column; the insert-column, delete-column, erase, wire and force entries
	 * are then left out.
	 */
	public static JPopupMenu createPopupMenu(final RllRung rung, int runge, int ix, final JComponent parent, Point cursorPoint)
	{
		final RowListView view = (RowListView) parent;
		final RowModel rtm = view.getModel();

		JPopupMenu menu = new JPopupMenu();
		RllElement element = rung.getElement(ix);
		// element may be null, and then inst is null and every instruction-specific entry is
		// skipped.
		AdcInstruction inst = element != null ? element.getInstruction() : null;
		// Only contacts and coils other than AdcInst_COMP get the copy-tag-name entry.
		if (inst != null && (inst instanceof AdcContact || inst instanceof AdcCoil) && !(inst instanceof AdcInst_COMP))
		{

			ActionBase c = CopyTagNameAction.getInstance();
			c.setTarget(inst);
			menu.add(c);
		}
		// Read once and reused by the instruction-help check, the Print submenu and the data-view
		// actions further down.
		boolean rungSelected = rtm.isRungSelected();
		// Cut and copy need a rung or cell selection; paste is always offered.
		if (rungSelected || rtm.isCellSelected())
		{
			menu.add(CutAction.getInstance());
			menu.add(CopyAction.getInstance());
		}
		menu.add(PasteAction.getInstance());
		JMenu selectRung = new JMenu("Select Rung");
		selectRung.add(CurrentAction.getCurrentInstance());
		selectRung.add(UpAction.getInstance());
		selectRung.add(DownAction.getInstance());
		selectRung.add(HomeAction.getInstance());
		selectRung.add(EndAction.getInstance());

		menu.add(selectRung);

		JMenu rungMenu = new JMenu("Rung");
		rungMenu.add(InsertRungsAction.getInstance(true));
		rungMenu.add(InsertRungsAction.getInstance(false));

		JMenu insertMenu = new JMenu("Insert");
		insertMenu.add(rungMenu);
		insertMenu.add(InsertSubrungAction.getInstance());

		if (ix >= 0)
		{
			insertMenu.add(InsertColumnAction.forIndex(ix, false));
		}

		menu.add(insertMenu);

		JMenu deleteMenu = new JMenu("Delete");
		deleteMenu.add(DeleteRungAction.getInstance());
		deleteMenu.add(DeleteSubrungAction.getInstance());

		if (ix >= 0)
		{
			deleteMenu.add(DeleteColumnAction.forColumn(ix, false));
		}
		deleteMenu.add(DeleteAction.getInstance());

		menu.add(deleteMenu);

		if (ix >= 0)
		{
			// create Erase with Cursor menu item

			JMenu deleteMenu1 = new JMenu("Erase with Cursor");
			deleteMenu1.add(DeleteUpAction.getInstance());
			deleteMenu1.add(DeleteDownAction.getInstance());
			deleteMenu1.add(DeleteLeftAction.getInstance());
			deleteMenu1.add(DeleteRightAction.getInstance());

			menu.add(deleteMenu1);

			// create wiring menu item

			JMenu wiringMenu = new JMenu("Wire");

			wiringMenu.add(ToOutputAction.getInstance());
			wiringMenu.add(WireUpAction.getInstance());
			wiringMenu.add(MoveDownAction.getInstance());
			wiringMenu.add(LeftAction.getInstance());
			wiringMenu.add(RightAction.getInstance());

			menu.add(wiringMenu);

			// create force menu
			JMenu forceMenu = new JMenu("Force");

			forceMenu.add(ForceOnAction.getInstance());
			forceMenu.add(ForceOffAction.getInstance());
			forceMenu.add(RemoveForceAction.getInstance());

			menu.add(forceMenu);
		}

		menu.add(GoToAction.getInstance());

		if (inst != null && (inst instanceof AdcContact || inst instanceof AdcCoil) && !(inst instanceof AdcInst_COMP))
		{
			ActionBase search = InstructionSearchAction.getInstance();
			search.setName(element.getInstruction().getTagName());
			search.setTarget(element.getInstruction());
			menu.add(search);
		}

		// Help, tuning and properties are shown only for a single instruction, not while whole
		// rungs are selected.
		if (!rungSelected && element != null && element.isInstructionElement())
		{
			ActionBase help = InstructionHelpAction.getInstance();
			// The getInstance() results here may be null and are checked before use.
			if (help != null)
			{
				help.setTarget(element.getInstruction());
				menu.add(help);
			}
			TuningAction tuning;
			// Tuning is offered only in monitor mode; the assignment inside the condition fetches
			// the action only when that test passes.
			if (view.getTableModel().isMonitorMode() && (tuning = TuningAction.getInstance()) != null)
			{
				tuning.setInstruction(element.getInstruction(), rung);
				menu.add(tuning);
			}
			ActionBase iprops = InstructionPropertiesAction.getInstance();
			if (iprops != null)
			{
				iprops.setTarget(element.getInstruction());
				menu.add(iprops);
			}
		}

		menu.addSeparator();

		// A snapshot of the selected rows used by the disable, print-selected and data-view
		// actions.
		Integer[] sr = rtm.getSelectedRows().toArray(new Integer[0]);
		menu.add(DisableRungAction.forRungs(view, sr));

		// Editing a comment needs exactly one selected rung.
		if (rtm.getSelectedRungs().size() == 1)
		{
			EditRungCommentAction erca = new EditRungCommentAction();
			erca.setName("Edit Rung Comment");
			menu.add(erca);
		}

		// Built even when inst is null and added only if it reports itself enabled.
		InstructionTagsAction instructionTagsAction = new InstructionTagsAction(inst);

		if(instructionTagsAction.isEnabled())
		{
			menu.add(instructionTagsAction);
		}

		menu.addSeparator();
		// add the print menu option
		JMenu print = new JMenu("Print");
		print.setIcon(PrintAction.getInstance().getIcon());
		print.add(new AbstractAction("Task")
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				new PrintTaskDialog(view).setVisible(true);
			}
		});
		print.add(new AbstractAction("Selected Rungs")
		{
			{
				// Enabled from the selection state at the time the menu was built, not when it is
				// clicked.
				setEnabled(rungSelected);
			}

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				new PrintTaskDialog(view, sr).setVisible(true);
			}
		});
		menu.add(print);
		menu.add(new AbstractAction("Ladder Options")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				OptionsAction.forMode(OptionsDialog.LADDER_OPTIONS).execute();

			}
		});
		// && binds tighter than ||, so the entries appear when the rung has instructions and the
		// clicked instruction exists and is not END, or whenever any row is selected. Example: a
		// click on END with no selected rows leaves them out.
		if (rung.getInstructions().size() > 0 && inst != null && !(inst instanceof AdcInst_END) || sr.length > 0)
		{
			MonitorInDataViewAction mida = MonitorInDataViewAction.getInstance();
			mida.setTable(view.getTableModel());
			mida.setSelectedRows(sr);
			// With rungs selected the instruction is passed as null, so the actions work on the
			// selected rows.
			mida.setInstruction(rungSelected ? null : inst);
			ShowInTagCrossReferenceAction sictra = ShowInTagCrossReferenceAction.getInstance();
			sictra.setTable(view.getTableModel());
			sictra.setSelectedRows(sr);
			sictra.setInstruction(rungSelected ? null : inst);
			menu.addSeparator();
			menu.add(mida);
			menu.addSeparator();
			menu.add(sictra);
		}
		// Only a PID instruction gets the PID tuning entry.
		if (inst != null && inst instanceof AdcInst_PID)
		{
			final PidTuningAction pta = PidTuningAction.getInstance();
			pta.setPidInstruction((AdcInst_PID) inst);
			menu.addSeparator();
			menu.add(pta);
		}
		return menu;
	}

}
