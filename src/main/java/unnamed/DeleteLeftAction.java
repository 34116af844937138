/*
 * Deletes the wire left of the cursor (Ctrl+Shift+LEFT): the connection cell beside the cursor's cell
 * loses its horizontal link, and the cells at both ends of it lose their links to it. When the
 * element beside the cursor is a terminal instruction, every rung of the thread is done too. The
 * edits form one undo group, committed when all rungs pass; otherwise the group is cancelled and
 * the cursor moves left.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.KeyStroke;

/**
 * Action for deleting the currently selected ladder logic elements
 * and closing the gap to the left.
 */
public class DeleteLeftAction extends SelectionAction {

    private static DeleteLeftAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized DeleteLeftAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new DeleteLeftAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    private DeleteLeftAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions",
            "DELETE_LEFT_MI"), false);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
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

            // A TreeSet keeps the rung indices unique and in ascending order, so the start rung is
            // checked once even when it also belongs to the thread.
            TreeSet moveRungs = new TreeSet(); // 이동시킬 rung index 리스트
            moveRungs.add(startRung);

            AdcInstruction instr = program.getInstructionAt(startRung, startElement - 1);

            if ((instr != null) && instr.isTerminal()) {
                moveRungs.addAll(program.getRungThreadIndices(startRung));
            }

            boolean success = false;

            UndoHistory.beginGroup(); // UndoableEdit 생성

            for (Iterator iter = moveRungs.iterator(); iter.hasNext(); ) {
                int rung = ((Integer) iter.next()).intValue();

                // If no element exists at startElement - 1, success keeps its value from the
                // previous rung, which is false on the first rung.
                RllElement element = program.getElement(rung, startElement - 1);
                // A rung passes at once when isBlocked is true. Otherwise it passes only if
                // isConflict, isOccupied at startElement and isBlockedRange at startElement - 2
                // all hold.
                if ((element != null) && !(success = ProgramSync.isBlocked(program, rung, startElement - 1,
                    rung, startElement - 2))) {
                    success = ProgramSync.isConflict(program, rung, startElement - 1, rung, startElement - 2)
                        && ProgramSync.isOccupied(program, rung, startElement)
                        && ProgramSync.isBlockedRange(program, rung, startElement - 2);
                }
                // The first failing rung stops the loop and leaves success false.
                if (!success) {
                    break;
                }
            }
            if (success) {
                UndoHistory.endGroup();// UndoableEdit 그룹핑
            } else {
                UndoHistory.cancelGroup(); // UndoableEdit 그룹핑 취소

                getActiveContainer().getModel().setCursorAt(startRung, startElement - 1);
            }
        }
    }
}
