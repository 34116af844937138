/*
 * Checks and state for keeping a ladder program's layout consistent while elements are moved or
 * deleted: whether positions are blocked, occupied or in conflict, whether an element position is
 * valid on a rung, the width of a rung block, and resetting a program's sync state.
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

    /** Whether the way from (row, column) to (toRow, toColumn) is blocked. */
    public static boolean isBlocked(AdcRllLadderProgram program, int row, int column, int toRow, int toColumn) {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether the elements at (row, column) and (toRow, toColumn) are in conflict. */
    public static boolean isConflict(AdcRllLadderProgram program, int row, int column, int toRow, int toColumn) {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether the position (row, column) holds an element. */
    public static boolean isOccupied(AdcRllLadderProgram program, int row, int column) {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether the range of rung row that ends at column is blocked. */
    public static boolean isBlockedRange(AdcRllLadderProgram program, int row, int column) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Whether the element at column of the rung holds an instruction, so that no wire can be drawn
     * through it.
     */
    public static boolean isValid(AdcRllLadderRung rung, int column) {
        RllElement element = rung.getElement(column);
        return element != null && element.containInstruction();
    }

    /** The width in columns of a block of rungs. */
    public static int getBlockWidth(List<? extends RllRung> block) {
        throw new UnsupportedOperationException("gap");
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
