/*
 * Moves the element at the cursor down into the next rung and adjusts connection bits on both
 * rungs, all as one undoable group. When the move cannot be made, the cursor moves down instead.
 * The selection comes from SelectionAction, and each change is an ElementEdit. UndoHistory
 * collects the edits between beginGroup and either endGroup or cancelGroup.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

/**
 * Action for deleting the currently selected ladder logic element
 * towards the next rung.
 */
public class DeleteDownAction extends SelectionAction {

    private static DeleteDownAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized DeleteDownAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new DeleteDownAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected DeleteDownAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions",
            "DELETE_DOWN_MI"), false);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
            KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);

        putValue(ACCELERATOR_KEY, stroke);

        // Registers a ToolAction.ActionAdapter with PlcManager each time this constructor runs;
        // through getInstance that happens once.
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

            AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(startRung);
            if (rung != null) {
                boolean success = false;
                UndoHistory.beginGroup(); // UndoableEdit 생성

                // A negative result from clearBit4 aborts the move. A value of zero or more is
                // passed to ElementEdit together with the target rung startRung + 1.
                int clear = RllControlBits.clearBit4(program, startRung, startElement);

                if ((clear >= 0) && (program.getRung(startRung).getElement(startElement) != null)) {
                    RungElementEdit edit = new RungElementEdit(program, startRung, startElement, clear, startRung + 1, startElement);
                    success = edit.performEdit();

                    if (success) {
                        UndoHistory.postEdit(edit);  // UndoableEdit 추가


                        // After the move the element sits in the next rung, so clearBit1 runs
                        // there. If it returns a negative value, success stays true and the group
                        // commits with the move alone.
                        clear = RllControlBits.clearBit1(program, startRung + 1, startElement);

                        if (clear >= 0) {
                            edit = new RungElementEdit(program, startRung + 1, startElement, clear);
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
                    // Any failure cancels the group instead of committing it.
                    UndoHistory.cancelGroup();// UndoableEdit 그룹핑 취소

                    RllElement element = program.getElement(startRung, startElement + 1);
                    if ((element != null) && element.isTerminalInstruction()) {
                        // When the element to the right is a terminal instruction, the target
                        // jumps to the last index of the rung's thread. For example, thread
                        // indices 4, 5, 6 give startRung 6, so the cursor goes to rung 7.
                        startRung = program.getRungThreadIndices(startRung).lastElement();
                    }
                    getActiveContainer().getModel().setCursorAt(startRung + 1, startElement + 1);
                }
            }
        }
    }
}
