/*
 * Ladder wiring action (Ctrl+LEFT key): draws a wire left from the ladder cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class LeftAction extends SelectionAction {

    private static LeftAction instance = null;

    public static synchronized LeftAction getInstance() {
        return (instance == null) ? (instance = new LeftAction()) : instance;
    }

    protected LeftAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "LEFT_WIRE_MI"), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK));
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
        UndoHistory.beginGroup();
        // The wire runs through the cell and the connection cell beside it, toward the next cell.
        boolean success = element + -2 >= 0 && RightAction.drawWire(program, row, element - 1) && RightAction.drawWire(program, row, element - 2);
        if (success) {
            UndoHistory.endGroup();
        } else {
            UndoHistory.cancelGroup();
        }
        getActiveContainer().getModel().setCursorPosition(row, success ? element + -2 : element);
    }
}
