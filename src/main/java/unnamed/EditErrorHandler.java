/*
 * Rung edit support shared by the ladder edits: reserves and releases the names and resources of
 * rungs that an edit adds or removes, registers them with the program, tells listeners about
 * restored and removed rungs, keeps the program's errors current and reports a failed edit in the
 * ladder editor.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllRung;

public final class EditErrorHandler {

    private EditErrorHandler() {
    }

    /** Reserves what the rungs use (loop, counter and timer names); false when that is refused. */
    public static boolean reserveRungs(List<? extends RllRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }

    /** Releases what reserveRungs reserved for the rungs. */
    public static void releaseRungs(List<? extends RllRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }

    /** Registers the rungs as part of their program. */
    public static void registerRungs(List<? extends RllRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }

    /** Removes the rungs from their program's register. */
    public static void unregisterRungs(List<? extends RllRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }

    /** Tells listeners that the rungs are back in their program. */
    public static void notifyRestored(List<? extends RllRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }

    /** Tells listeners that the rungs left their program. */
    public static void notifyRemoved(List<? extends RllRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }

    /** Makes the rungs of a new task ready for use in project. */
    public static void prepareRungs(List<?> rungs, AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    /** Deletes the selected rungs (or sub-rungs) of program as one edit. */
    public static void deleteRungs(AdcRllProgram program, List<?> selection) {
        throw new UnsupportedOperationException("gap");
    }

    /** Deletes the element at row and column of program. */
    public static void deleteElement(AdcRllProgram program, int row, int column) {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether an element may be inserted around column of rung. */
    public static boolean canInsertAround(RllRung rung, int column) {
        throw new UnsupportedOperationException("gap");
    }

    /** Removes a changed or deleted block of rungs from program. */
    public static void handleRungChange(AdcRllProgram program, List<? extends RllRung> block) {
        throw new UnsupportedOperationException("gap");
    }

    /** Checks program again and updates its errors; notify tells the views. */
    public static void refreshErrors(AdcRllProgram program, boolean notify) {
        throw new UnsupportedOperationException("gap");
    }

    /** Tells the user in editor that the edit failed. */
    public static void showEditFailed(LadderScrollPane editor) {
        throw new UnsupportedOperationException("gap");
    }
}
