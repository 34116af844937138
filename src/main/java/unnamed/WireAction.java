/*
 * Base of the ladder wiring actions (Ctrl+arrow keys): draws a wire from the ladder cursor as one
 * undoable group and moves the cursor past it when it is drawn.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class WireAction extends SelectionAction {

    private final int rowStep;
    private final int elementStep;

    /** An action labelled by the key, on Ctrl and the key code, that moves the cursor by the steps once the wire is drawn. */
    protected WireAction(String labelKey, int keyCode, int rowStep, int elementStep) {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", labelKey), false);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_MASK));
        PlcManager.addListener(new ToolAction.ActionAdapter());
        this.rowStep = rowStep;
        this.elementStep = elementStep;
    }

    /** Draws the wire from the cursor cell; false when it cannot be drawn. */
    protected abstract boolean draw(AdcRllLadderProgram program, int row, int element);

    @Override
    public void performAction(ActionEvent event) {
        SelectionState state = getCurrentSelection();
        if (state == null) {
            return;
        }
        AdcRllLadderProgram program = state.program;
        int row = state.startRung;
        int element = state.startElement;
        UndoHistory.beginGroup();
        boolean success = draw(program, row, element);
        if (success) {
            UndoHistory.endGroup();
        } else {
            UndoHistory.cancelGroup();
        }
        getActiveContainer().getModel().setCursorPosition(success ? row + rowStep : row, success ? element + elementStep : element);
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
        // A wire in the first column joins the rail, as a contact placed there does.
        return setControl(program, row, element,
                RllControlBits.maskToSubType(RllControlBits.subTypeToMask(subType) | 10))
                && (element != 1 || setControl(program, row, 0, RllControlBits.bottomEdgeBits(program, row, 0)));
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
