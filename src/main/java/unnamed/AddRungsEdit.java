/*
 * Inserts or appends groups of NOP-filled rungs at one or more clicked rung numbers as an undoable
 * edit, with an optional rung renumbering shift. The constructor turns each requested number into
 * a program index and prepares rungCount new rungs for that index, each holding a single NOP. Redo
 * inserts the groups from the highest index down and then applies the shift. Undo reverses the
 * shift first and then removes the groups. Both directions update the rung table's column count
 * and refresh all views.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NOP;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;

public class AddRungsEdit extends RungEdit {

  /**
   * Keys are insertion indexes, not rung numbers. The TreeMap keeps them ascending, which lets
   * redo reverse them and pass them to the ladder model.
   */
  private TreeMap<Integer, Vector<AdcRllLadderRung>> rungsByNumber = new TreeMap<>();
  private int rungCount;
  private String presentationKey;
  private RungShiftEdit rungShiftEdit;

  public AddRungsEdit(AdcRllLadderProgram lp) {
    // By default this adds one rung at a number equal to the current count of main rungs (sub
    // rungs share their main rung's number), using insert mode 4.
    this(lp, new TreeSet(Arrays.asList(lp.getMainRungs().size())), 1, 4);
  }

  public AddRungsEdit(AdcRllLadderProgram lp, SortedSet<Integer> rungNumbers, int rc, int insertMode) {
    super(lp);

    rungCount = rc;
    // Mode 5 appends after the clicked rung, so the target number is one higher, while every other
    // mode inserts at the clicked rung itself.
    presentationKey = insertMode == 5
        ? "APPEND_RUNG" : "INSERT_RUNG";

    final int moveOffset = insertMode == 5 ? 1 : 0;
    final int numElementsOnRow = lp.getNumElementsPerRung();
    boolean moveLastRung = false;
    int lastEffectedRungNumber;
    int moveAfterIndex = lp.sizeOfRungs();

    {
      // calculate last rung number
      RllRung r = lp.getLastRung();
      lastEffectedRungNumber = r != null ? r.getRungNumber() : 0;
    }

    for (int clickRungNumber : rungNumbers) {
      int rungNumber = clickRungNumber;
      if (moveOffset != 0) {
        rungNumber++;
      }
      int rungIndex = lp.findRungIndex(rungNumber);
      // When no rung with that number exists, the group goes at moveAfterIndex. For the first
      // number that is the end of the program, and afterwards it is the index just after the
      // previous group. Any such group also schedules the shift.
      if (rungIndex < 0) {
        // no such rung yet: add after the previously used index
        rungIndex = moveAfterIndex;
        moveLastRung = true;
      }
      moveAfterIndex = rungIndex + 1;

      // new rungs, keyed by the index they are inserted at
      Vector<AdcRllLadderRung> newRungList = new Vector<>();
      rungsByNumber.put(rungIndex, newRungList);

      for (int i = 0; i < rungCount; ++i) {
        // After both loops this holds the last number assigned. Because the set is sorted, that is
        // the highest new rung number, and the shift starts just after it.
        lastEffectedRungNumber = rungNumber;
        AdcRllLadderRung newRung = new AdcRllLadderRung(rungNumber, numElementsOnRow);
        AdcInstruction nop = new AdcInst_NOP();
        nop.init();
        newRung.setInstruction(nop, numElementsOnRow - 1);
        trackRung(newRung);
        newRungList.add(newRung);

        rungNumber++; // for adding rung groups with n rungs
      }
    }

    if (moveLastRung) {
      // rungs were added past the end of the program
      rungShiftEdit = new RungShiftEdit(lp, lastEffectedRungNumber + 1, 1);
    }
  }

  public void undo() {
    // The shift is undone before the rungs are removed, which mirrors the order used in redo.
    if (rungShiftEdit != null) {
      rungShiftEdit.undo();
    }
    for (Vector<AdcRllLadderRung> rungGroup : rungsByNumber.values()) {
      program.removeRungs(rungGroup);
    }

    RowListView editor = findEditor().getModel();
    editor.getTableModel().updateColumnCount();
    endTracking();

    super.undo();
    ViewRefresher.refreshAll(); // UI changes
  }

  public void redo() {
    final ArrayList<Integer> rungIndexes = new ArrayList<>(rungsByNumber.keySet());

    ArrayList<Integer> insertOrder = new ArrayList<Integer>(rungIndexes);
    // Inserting at the highest index first keeps the lower indexes valid. For example, with groups
    // at indexes 2 and 5, inserting at 2 first would push the rung at 5 to 5 plus rungCount.
    Collections.reverse(insertOrder);

    try {
      for (int rungIndex : insertOrder) {
        Vector<AdcRllLadderRung> rows = rungsByNumber.get(rungIndex);
        if (!program.insertRungs(rows, rungIndex)) {
          throw new CannotRedoException();
        }
      }
    } catch (EditFailedException ex) {
      RungEditSupport.showEditFailed(findEditor());
      throw new CannotRedoException();
    }

    RowListView editor = findEditor().getModel();
    editor.getTableModel().updateColumnCount();

    if (rungShiftEdit != null) {
      rungShiftEdit.redo();
    }
    endTracking();

    // The model receives the original ascending indexes, not the reversed insertion order.
    editor.getModel().rungsInserted(rungIndexes, rungCount);

    super.redo();
    ViewRefresher.refreshAll(); // UI changes
  }

  public String getPresentationName() {
    return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", presentationKey);
  }

}
