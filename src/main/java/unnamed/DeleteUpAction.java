/*
 * Moves the element at the cursor up into the previous rung, mirroring the down delete. It runs
 * clearBit1 on the current rung, then an ElementEdit to startRung - 1, then clearBit4 on the
 * previous rung, all inside one UndoHistory group. If the first step fails, the cursor moves up
 * instead.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

/**
 * Action for deleting the currently selected ladder logic element
 * towards the previous rung.
 */
public class DeleteUpAction extends SelectionAction {

    private static DeleteUpAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized DeleteUpAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new DeleteUpAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected DeleteUpAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions",
            "DELETE_UP_MI"), false);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP,
            KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);

        putValue(ACCELERATOR_KEY, stroke);

        PlcManager.addListener(new ToolAction.ActionAdapter());
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        SelectionState state = getCurrentSelection();

        if (state != null) {
            AdcRllLadderProgram program = state.program;
            int startRung = state.startRung;
            int startElement = state.startElement;

            // When the rung is missing or the cursor is on rung 0, nothing happens and no group is
            // opened, since there is no previous rung.
            if ((program.getRung(startRung) != null) && (startRung > 0)) {
                boolean success = false;

                UndoHistory.beginGroup(); // UndoableEdit 생성

                int clear = RllControlBits.clearBit1(program, startRung, startElement);

                if (clear >= 0) {
                    RungElementEdit edit = new RungElementEdit(program, startRung, startElement, clear, startRung - 1, startElement);
                    success = edit.performEdit();

                    if (success) {
                        UndoHistory.postEdit(edit);  // UndoableEdit 추가
                        // A negative clearPrevious skips the second edit but keeps success true,
                        // so the group commits with only the move.
                        int clearPrevious = RllControlBits.clearBit4(program, startRung - 1, startElement);

                        if (clearPrevious >= 0) {
                            edit = new RungElementEdit(program, startRung - 1, startElement, clearPrevious);
                            success = edit.performEdit();

                            if (success) {
                                UndoHistory.postEdit(edit);
                            }
                        }
                    }
                }

                if (success) {
                    UndoHistory.endGroup();// UndoableEdit 그룹핑
                } else {
                    UndoHistory.cancelGroup();// UndoableEdit 그룹핑 취소

                    // On failure the cursor goes to startRung - 1 and startElement + 1; from rung
                    // 5, column 2 that is rung 4, column 3.
                    getActiveContainer().getModel().setCursorAt(startRung - 1, startElement + 1);
                }
            }
        }
    }
}
