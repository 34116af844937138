/*
 * Removes a gap of rows from the multi-rung instruction that spans the gap's column, and reinserts
 * the gap on undo. The constructor finds the gap's row index and tracks it. It then walks up the
 * column to the nearest instruction that is not an AdcInst_NULL. If that instruction spans more
 * than one rung, the edit is significant. Redo shifts the placeholder positions after the gap up
 * by the gap size and then removes the gap. Undo reinserts the gap first and then shifts the
 * placeholders back.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.Iterator;
import java.util.List;

/**
 * Undo/redo edit that removes a gap of rungs from a preceding multi-rung
 * instruction on redo and inserts it again on undo.
 *
 */
public class RungGapEdit extends RungEdit {

    ///// Private data members.

    /** Column of the gap */
    private int column;

    /** Index of the first rung of the gap */
    private int rungIndex;

    /** Number of rungs in the gap */
    private int rungCount;

    /** Multi-rung instruction containing the gap */
    private AdcInstruction instruction;

    /** Offset of the gap within the instruction */
    private int rungOffset = -1;

    //// Construction.

    /**
     * Create an undoable edit for a rung gap.
     * 
     * @param program The program to edit
     * @param rungs The rungs of the gap
     *  
     */
    public RungGapEdit(AdcRllLadderProgram program, List<AdcRllLadderRung> rungs) {
        super(program);

        this.rungCount = rungs.size();
        // After the loop, rungIndex is the number of rungs before the gap; if the gap is not
        // found, it equals the list size.
        rungIndex = 0;

        // Find the row index of the first rung.

        AdcRllLadderRung gap = rungs.get(0);
        Iterator<RllRung> iterator = program.getRungs().iterator();
        while (iterator.hasNext() && iterator.next() != gap) {
            rungIndex++;
        }

        RllRung previous = this.program.getRung(rungIndex - 1);
        if (gap != null) {
            column = gap.getCurrentColumn();
            trackRung(gap);
            RllElement element = gap.getElement(column);

            // The gap must continue the previous row's rung number and hold an instruction element
            // in the current column; otherwise no instruction is recorded.
            if (previous != null && (previous.getRungNumber() == gap
                    .getRungNumber()) && (element != null) && element.isInstructionElement()) {
                AdcInstruction instruction = element.getInstruction();

                // Walk up the rung sequence looking for "preceding" instruction.
                int r = rungIndex;
                // r is decremented before each lookup. For example, with rungIndex 5, a NULL at
                // row 4 and a real instruction at row 3, r ends at 3 and rungOffset becomes 2.
                while (r > -1 && (instruction == null || instruction instanceof AdcInst_NULL)) {
                    instruction = this.program.getElement(--r, column)
                            .getInstruction();
                }

                // Did we find the "preceding" instruction?
                if (instruction != null && instruction.getNumRungs () > 1) {
                    this.instruction = instruction;
                    // rungOffset is the gap's row distance from the instruction's first row.
                    this.rungOffset = rungIndex - r;
                }
            }
        }
    }

    ///// Overridden methods of UndoableEdit.

    /**
     * Test if there's anything in the edit worth remembering.
     * 
     * @return True if the edit has something of substance, otherwise false
     */
    @Override
    public boolean isSignificant() {
        return (instruction != null);
    }

    ///// Edit actions.

    @Override
    public void redo() {
        if (instruction != null) {
            // r counts rows relative to the instruction, starting just past the gap, and rungIndex
            // + r - rungOffset converts it to a program row. For example, with rungOffset 2 and
            // rungCount 1, r = 3 maps to row rungIndex + 1.
            int r = rungOffset + rungCount;
            int end = instruction.getLastRungPlacement();
            while (r < end) {
                AdcInstruction i = program.getInstructionAt(rungIndex + r - rungOffset, column);
                // Only AdcInst_NULL placeholders have positions to adjust; other instructions are
                // passed over.
                if (i instanceof AdcInst_NULL) {
                    AdcInst_NULL n = (AdcInst_NULL) i;
                    n.setPosition(n.getPosition() - rungCount);
                }
                r++;
            }
            instruction.removeRungGap(rungOffset, rungCount);
            super.redo();
        }
    }

    @Override
    public void undo() {
        if (instruction != null) {
            // The gap is inserted before the shift loop, the reverse of redo's order, so the loop
            // bound is read after the gap is back.
            instruction.insertRungGap(rungOffset, rungCount);
            int r = rungOffset + rungCount;
            int end = instruction.getLastRungPlacement();
            while (r < end) {
                AdcInstruction i = program.getInstructionAt(rungIndex + r - rungOffset, column);
                if (i instanceof AdcInst_NULL) {
                    AdcInst_NULL n = (AdcInst_NULL) i;
                    n.setPosition(n.getPosition() + rungCount);
                }
                r++;
            }
            super.undo();
        }
    }
}
