/*
 * Ladder wiring action (Ctrl+RIGHT key): draws a wire right from the ladder cursor.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RightAction extends SelectionAction {

    private static RightAction instance = null;

    public static synchronized RightAction getInstance() {
        return (instance == null) ? (instance = new RightAction()) : instance;
    }

    protected RightAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "RIGHT_WIRE_MI"), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK));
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
        boolean success = element + 2 < program.getNumElementsPerRung() && drawWire(program, row, element) && drawWire(program, row, element + 1);
        if (success) {
            UndoHistory.endGroup();
        } else {
            UndoHistory.cancelGroup();
        }
        getActiveContainer().getModel().setCursorPosition(row, success ? element + 2 : element);
    }

    /**
     * Draws a horizontal wire through the element of the row: an empty cell or a connection gets
     * its left and right sides joined; an instruction stops the wire.
     */
    static boolean drawWire(AdcRllLadderProgram program, int row, int element) {
        RllElement cell = program.getElement(row, element);
        if (program.getRung(row) == null || (cell != null && !cell.isControlElement())) {
            return false;
        }
        int subType = cell == null ? 0 : cell.getSubType();
        return setControl(program, row, element,
                RllControlBits.maskToSubType(RllControlBits.subTypeToMask(subType) | 10));
    }

    /** Puts a connection of the sub type in the element as an undoable edit; -1 leaves it as it is. */
    static boolean setControl(AdcRllLadderProgram program, int row, int element, int subType) {
        if (subType < 0 || (program.getElement(row, element) != null
                && program.getElement(row, element).getSubType() == subType)) {
            return true;
        }
        RungElementEdit edit = new RungElementEdit(program, row, element, subType);
        if (!edit.performEdit()) {
            return false;
        }
        UndoHistory.postEdit(edit);
        return true;
    }
}
