/*
 * Checks and edits for keeping a ladder program's layout consistent while wires are deleted
 * (Delete Left and Right take the wire between the cursor's cell and the next cell out, each step
 * an undoable edit of the open group), whether an element position is valid on a rung, the width
 * of a rung block, and resetting a program's sync state.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

public final class ProgramSync {

    private ProgramSync() {
    }

    /**
     * Whether the way from (row, column) toward (toRow, toColumn) is blocked by an instruction
     * (a box instruction's cells included): there is no wire to take out there, nothing changes.
     */
    public static boolean isBlocked(AdcRllLadderProgram program, int row, int column, int toRow, int toColumn) {
        RllElement element = program.getElement(row, column);
        return element != null && !element.isControlElement();
    }

    /**
     * Takes the horizontal wire out of the connection cell at (row, column), keeping its vertical
     * links; false when the cell had no horizontal wire to take out.
     */
    public static boolean isConflict(AdcRllLadderProgram program, int row, int column, int toRow, int toColumn) {
        RllElement element = program.getElement(row, column);
        int mask = element == null ? 0 : RllControlBits.subTypeToMask(element.getSubType());
        return (mask & 10) != 0 && WireAction.setControl(program, row, column, RllControlBits.maskToSubType(mask & ~10));
    }

    /** Takes the left link out of the wire at (row, column), the right end of a deleted wire. */
    public static boolean isOccupied(AdcRllLadderProgram program, int row, int column) {
        return !isControl(program, row, column) || WireAction.setControl(program, row, column,
                RllControlBits.clearBit8(program, row, column));
    }

    /** Takes the right link out of the wire at (row, column), the left end of a deleted wire. */
    public static boolean isBlockedRange(AdcRllLadderProgram program, int row, int column) {
        return !isControl(program, row, column) || WireAction.setControl(program, row, column,
                RllControlBits.clearBit2Or10(program, row, column));
    }

    private static boolean isControl(AdcRllLadderProgram program, int row, int column) {
        RllElement element = program.getElement(row, column);
        return element != null && element.isControlElement();
    }

    /**
     * Whether the element at column of the rung holds an instruction, so that no wire can be drawn
     * through it.
     */
    public static boolean isValid(AdcRllLadderRung rung, int column) {
        RllElement element = rung.getElement(column);
        return element != null && element.containInstruction();
    }

    /** The width in columns of a block of rungs: the last column that one of its rungs reaches. */
    public static int getBlockWidth(List<? extends RllRung> block) {
        int width = 0;
        for (RllRung rung : block) {
            width = Math.max(width, rung.getRungEndPosition());
        }
        return width;
    }

    /** Resets the sync state of program. */
    public static void reset(AdcRllProgram program, boolean synced) {
        // In sync, no rung counts as changed since the last transfer; out of sync, every rung does.
        for (RllRung rung : program.getRungs()) {
            if (rung instanceof AdcRllLadderRung) {
                ((AdcRllLadderRung) rung).setTransferred(!synced);
            }
        }
    }
}
