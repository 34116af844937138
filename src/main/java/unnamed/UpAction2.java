/*
 * Ladder wiring action (Ctrl+UP key): draws a wire up from the ladder cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class UpAction2 extends SelectionAction {

    private static UpAction2 instance = null;

    public static synchronized UpAction2 getInstance() {
        return (instance == null) ? (instance = new UpAction2()) : instance;
    }

    protected UpAction2() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "UP_WIRE_MI"), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
        PlcManager.addListener(new ToolAction.ActionAdapter());
    }

    @Override
    public void performAction(ActionEvent event) {
        SelectionState state = getCurrentSelection();
        if (state == null) {
            return;
        }
        AdcRllLadderProgram program = state.program;
        int row = state.startRung;
        int element = state.startElement - 1;
        AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(row);
        AdcRllLadderRung above = (AdcRllLadderRung) program.getRung(row - 1);
        boolean success = false;
        UndoHistory.beginGroup();
        // A subrung joins the row above it: the cell connects up, the cell above connects down.
        if (rung != null && above != null && !rung.isMainRung() && !ProgramSync.isValid(rung, element)
                && !ProgramSync.isValid(above, element)) {
            success = RightAction.setControl(program, row, element, RllControlBits.addBit1(program, row, element))
                    && RightAction.setControl(program, row - 1, element,
                            RllControlBits.addBit4(program, row - 1, element));
        }
        if (success) {
            UndoHistory.endGroup();
        } else {
            UndoHistory.cancelGroup();
        }
        getActiveContainer().getModel().setCursorPosition(success ? row - 1 : row, element);
    }
}
