/*
 * Removes rung blocks from a ladder program and inserts them again on undo. It runs in one of two
 * modes. The whole-rung mode collects every block of the given rung numbers and later removes
 * their editor rows. The partial mode wraps a RungGapEdit and shifts editor rows instead.
 * Initialization records each block's program index and any named FOR loop, so the rungs can be
 * re-inserted at the same positions and the loop names restored. Rung reservations in
 * RungEditSupport are taken before re-insertion and released after removal.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_FOR;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Delete an entire SubRung or merely a number of its rungs.
 */
public class SubrungDeleteEdit extends RungEdit {

	private Vector<AdcRllLadderRung> rungs;
	private ArrayList<Integer> rungNumbers = new ArrayList<>();
	private HashMap<String, AdcInstruction> loopNames = new HashMap<String, AdcInstruction>();
	private boolean deleteWholeRung;
	private RungGapEdit subRungEdit;

	/**
	 * Delete specified rung blocks from whole rung.
	 * @param pgm rung's host program
	 * @param rungNums rung numbers whose blocks are deleted
	 */
	public SubrungDeleteEdit(AdcRllLadderProgram pgm, Set<Integer> rungNums) {
		super(pgm);

		// Each rung number can map to several blocks; all of them are gathered in iteration order
		// of the given set.
		ArrayList<AdcRllLadderRung> blocks = new ArrayList<>();
		for (Integer rungNum : rungNums) {
			for (RllRung rung : pgm.getRungBlockByRungNumber(rungNum)) {
				blocks.add((AdcRllLadderRung)rung);
			}
		}
		initialize(pgm, blocks, true);
	}

	/**
	 * Delete rung blocks and update original rung to reflect change.
	 * @param pgm rung's program
	 * @param rungs sequence of rung blocks from a parent rung
	 */
	public SubrungDeleteEdit(AdcRllLadderProgram pgm, List<AdcRllLadderRung> rungs) {
		super(pgm);
		// Only the partial mode has a gap edit; it stays null on the whole-rung path, which every
		// use checks.
		subRungEdit = new RungGapEdit(pgm, rungs);
		initialize(pgm, rungs, false);
	}

	private void initialize(AdcRllLadderProgram pgm, Collection<AdcRllLadderRung> rungs, boolean isWholeRung) {
		// Copied into a new Vector so the edit keeps its own ordered list, parallel to
		// rungNumbers.
		this.rungs = new Vector<AdcRllLadderRung>(rungs);
		deleteWholeRung = isWholeRung;
		trackElements(this.rungs);
		for (AdcRllLadderRung rung : this.rungs) {
			// save rung#
			rungNumbers.add(pgm.indexOfRung(rung));

			// check for named loops and keep namelist
			AdcInstruction inst = rung.getInstruction(rung.getOutputColumn());
			if (inst instanceof AdcInst_FOR) {
				String name = ((AdcInst_FOR)inst).getLoopName();
				// Loops without a name are skipped; a repeated name keeps the last instruction
				// seen.
				if (name != null && name.length() > 0) {
					loopNames.put(name, inst);
				}
			}
		}
	}

	@Override
	public boolean isSignificant() {
		return !rungs.isEmpty();
	}

	public List<AdcRllLadderRung> getRungs() {
		return rungs;
	}

	@Override
	public void undo() {
		// Reserving first means a refusal leaves the program untouched.
		boolean valid = RungEditSupport.reserveRungs(rungs);
		if (!valid) {
			throw new CannotUndoException();
		}
		try {
			// insert in original order; stop at the first failed insertion
			Iterator<AdcRllLadderRung> rungIter = rungs.iterator();
			Iterator<Integer> numIter = rungNumbers.iterator();
			// Stops at the first insertion that reports false; the reservations are then released
			// and CannotUndoException is thrown.
			while (valid && rungIter.hasNext()) {
				valid = program.insertRung(rungIter.next(), numIter.next());
			}
		} catch (EditFailedException e) {
			throw new CannotUndoException();
		}
		if (!valid) {
			RungEditSupport.releaseRungs(rungs);
			throw new CannotUndoException();
		}
		RungEditSupport.notifyRestored(rungs);

		// re-add loop names
		if (!loopNames.isEmpty()) {
			ProjectManager.getLoopMap().putAll(loopNames);
		}

		// update column count
		LadderScrollPane editor = findEditor();
		if (editor != null) {
			editor.getDocument().updateColumnCount();
			endTracking();
		}

		// undo the sub-rung gap edit
		if (subRungEdit != null) {
			// The gap edit is undone after the rungs are back; redo runs it before removing them,
			// keeping the two in mirror order.
			subRungEdit.undo();
		}

		TagRegistry.getInstance().refresh();

		super.undo();
		EditAction.updateAll();
	}

	@Override
	public void redo() {
		if (subRungEdit != null) {
			subRungEdit.redo();
		}
		// A false result aborts before any reservation or row is touched.
		if (!program.removeRungs(rungs)) {
			throw new CannotRedoException();
		}

		RungEditSupport.releaseRungs(rungs);
		RungEditSupport.notifyRemoved(rungs);

		// remove loop names
		if (!loopNames.isEmpty()) {
			// Only the keys this edit recorded are removed from the shared named-loop map.
			ProjectManager.getLoopMap().keySet().removeAll(loopNames.keySet());
		}

		// update column count and remove rungs from model
		LadderScrollPane editor = findEditor();
		if (editor != null) {
			editor.getDocument().updateColumnCount();
			endTracking();
			RowModel model = editor.getModel().getModel();
			// Whole rungs lose their editor rows; partial deletes keep rows and shift the recorded
			// ones by -1.
			if (deleteWholeRung) {
				model.removeRows(rungNumbers);
			}
			else {
				model.shiftRows(rungNumbers, -1);
			}
			model.fireChanged();
		}

		TagRegistry.getInstance().refresh();

		super.redo();
		EditAction.updateAll();
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_SUBRUNG");
	}
}
