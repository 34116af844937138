/*
 * Shifts the numbers of the rungs from rungNumber on by delta, after rungs were inserted before
 * them; undo shifts them back.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

public class RungShiftEdit {
    private final AdcRllLadderProgram program;
    private final int rungNumber;
    private final int delta;

    public RungShiftEdit(AdcRllLadderProgram lp, int firstRungNumber, int shift) {
        program = lp;
        rungNumber = firstRungNumber;
        delta = shift;
    }

    public void redo() {
        shift(rungNumber, delta);
    }

    public void undo() {
        shift(rungNumber + delta, -delta);
    }

    private void shift(int from, int by) {
        for (RllRung rung : program.getRungs()) {
            if (rung.getRungNumber() >= from) {
                rung.setRungNumber(rung.getRungNumber() + by);
            }
        }
    }
}
