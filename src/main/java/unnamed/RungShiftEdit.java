/*
 * Undoable edit that shifts rung numbers after inserted rungs.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

public class RungShiftEdit {
    public RungShiftEdit(AdcRllLadderProgram lp, int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public void redo() {
        throw new UnsupportedOperationException("gap");
    }

    public void undo() {
        throw new UnsupportedOperationException("gap");
    }
}
