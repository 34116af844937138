/*
 * Ladder wiring action (Ctrl+UP key): draws a wire up from the ladder cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.event.KeyEvent;

public class WireUpAction extends WireAction {

    private static WireUpAction instance = null;

    public static synchronized WireUpAction getInstance() {
        return (instance == null) ? (instance = new WireUpAction()) : instance;
    }

    protected WireUpAction() {
        super("UP_WIRE_MI", KeyEvent.VK_UP, -1, 0);
    }

    @Override
    protected boolean draw(AdcRllLadderProgram program, int row, int element) {
        AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(row);
        AdcRllLadderRung above = (AdcRllLadderRung) program.getRung(row - 1);
        // A subrung joins the row above it: the cell connects up, the cell above connects down.
        return rung != null && above != null && !rung.isMainRung() && !ProgramSync.isValid(rung, element)
                && !ProgramSync.isValid(above, element)
                && setControl(program, row, element, RllControlBits.addBit1(program, row, element))
                && setControl(program, row - 1, element, RllControlBits.addBit4(program, row - 1, element))
                // A wire ending on the left (after a contact) joins it, as RungJoinAction joins its ends.
                && (element == 0 || program.getElement(row, element - 1) == null
                        || setControl(program, row, element - 1, RllControlBits.bottomEdgeBits(program, row, element - 1))
                        && setControl(program, row, element, RllControlBits.topEdgeBits(program, row, element)));
    }
}
