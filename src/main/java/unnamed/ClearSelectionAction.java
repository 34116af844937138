/*
 * Deletes the current selection in the ladder editor as one undo group. A rung selection is
 * removed whole through RungEditOperations. An element selection is reduced to cells, and each
 * cell is cleared either by deleting its instruction or by clearing the element and the control
 * bits of neighbouring cells, with each change posted as its own RungElementEdit.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

/**
 * Class implementing deletion of the selected rungs or elements
 */
public class ClearSelectionAction extends LadderEditorAction {
    @Override
    public boolean execute() {
        // host.getModel() is the RowListView editor, and its getModel() is the row model that
        // holds the selection.
        RowModel model = host.getModel()
                .getModel();

        UndoHistory.beginGroup();
        if (model.isRowSelection()) {
            RungEditSupport.deleteRungs(program, model.getSelectedRungs());
        } else {
            removeSelectedElements(model.getSelectedCells());
        }
        UndoHistory.endGroup();
        return true;
    }

    private void removeSelectedElements(SortedSet<int[]> selection) {
        final Vector elements = new Vector();
        final Vector instructions = new Vector();
        for (final int address[] : selection) {
            final int rung = address[0];
            // Selection columns are one higher than element columns, and only odd element columns
            // are kept: [4, 6] becomes cell (4, 5), while [4, 5] gives column 4 and is skipped.
            final int column = address[1] - 1;
            if (column % 2 == 1) {
                if (program.getInstructionAt(rung, column) != null) {
                    instructions.add(new int[] {
                        rung, column
                    });
                }
                // A cell is also queued when only the element just to its left exists.
                if (program.getElement(rung, column) != null || program.getElement(rung, column - 1) != null) {
                    elements.add(new int[] {
                            rung, column
                    });
                }
            }
        }

        // If any selected cell holds an instruction, only those cells are processed; otherwise the
        // plain element cells are.
        final Vector bulkKeys = instructions.size() <= 0 ? elements : instructions;
        RungElementEdit lastEdit = null;
        int i = 0;
        for (final Iterator iterator = bulkKeys.iterator(); iterator.hasNext(); ) {
            final int address[] = (int[]) iterator.next();
            final int rung = address[0];
            final int column = address[1];

            // The running index i lets editRungCell mark the very first edit of the whole delete,
            // the only one created with a true last argument.
            RungElementEdit subEdit = editRungCell(program, rung, column, i++);
            if (subEdit != null) {
                lastEdit = subEdit;
            }
        }

        // Only the last edit made refreshes the selection, once, after all cells are processed.
        if (lastEdit != null) {
            lastEdit.refreshSelection();
        }
    }

    /**
     * Clears one cell and its neighbourhood and returns the last RungElementEdit created, or null
     * when an instruction was deleted or nothing changed. For cell (4, 5) it clears the element at
     * (4, 5), then clearBit8 at (4, 6), three bit clears at (4, 4), clearBit4 at (3, 4) and
     * clearBit1 at (5, 4). A negative mask means nothing to clear, and any failed edit skips the
     * remaining steps.
     */
    private RungElementEdit editRungCell(AdcRllLadderProgram prog, int rung, int colum, int edit) {
        RllElement element = prog.getElement(rung, colum);
        RungElementEdit edit2 = null;
        boolean success = true;
        if (element != null && element.isInstructionElement()) {
            RungEditSupport.deleteElement(prog, rung, colum);
        } else {
            if (element != null) {
                // edit++ advances the local count, so every later edit in this call passes false.
                edit2 = new RungElementEdit(prog, rung, colum, 0, edit++ == 0);
                success = edit2.performEdit();
                if (success) {
                    UndoHistory.postEdit(edit2);
                }
            }

            colum++;
            if (success) {
                int bitMask = RllControlBits.clearBit8(prog, rung, colum);
                if (bitMask >= 0) {
                    edit2 = new RungElementEdit(prog, rung, colum, bitMask, edit++ == 0);
                    success = edit2.performEdit();
                    if (success) {
                        UndoHistory.postEdit(edit2);
                    }
                }
            }

            colum -= 2;
            if (success) {
                int bitMask = RllControlBits.clearBit2Or10(prog, rung, colum);
                if (bitMask >= 0) {
                    edit2 = new RungElementEdit(prog, rung, colum, bitMask, edit++ == 0);
                    success = edit2.performEdit();
                    if (success) {
                        UndoHistory.postEdit(edit2);
                    }
                }

                bitMask = RllControlBits.clearBit1(prog, rung, colum);
                if (bitMask >= 0) {
                    edit2 = new RungElementEdit(prog, rung, colum, bitMask, edit++ == 0);
                    success = edit2.performEdit();
                    if (success) {
                        UndoHistory.postEdit(edit2);
                    }
                }

                bitMask = RllControlBits.clearBit4(prog, rung, colum);
                if (bitMask >= 0) {
                    edit2 = new RungElementEdit(prog, rung, colum, bitMask, edit++ == 0);
                    success = edit2.performEdit();
                    if (success) {
                        UndoHistory.postEdit(edit2);
                    }
                }
            }

            rung--;
            if (success) {
                int bitMask = RllControlBits.clearBit4(prog, rung, colum);
                if (bitMask >= 0) {
                    edit2 = new RungElementEdit(prog, rung, colum, bitMask, edit++ == 0);
                    success = edit2.performEdit();
                    if (success) {
                        UndoHistory.postEdit(edit2);
                    }
                }
            }

            rung += 2;
            if (success) {
                int tmpResult = RllControlBits.clearBit1(prog, rung, colum);
                if (tmpResult >= 0) {
                    edit2 = new RungElementEdit(prog, rung, colum, tmpResult, edit++ == 0);
                    success = edit2.performEdit();
                    if (success) {
                        UndoHistory.postEdit(edit2);
                    }
                }
            }
        }

        return edit2;
    }
}
