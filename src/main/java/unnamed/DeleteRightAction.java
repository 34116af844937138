/*
 * Deletes the wire right of the cursor (Ctrl+Shift+RIGHT): the connection cell beside the cursor's cell
 * loses its horizontal link, and the cells at both ends of it lose their links to it. When the
 * element beside the cursor is a terminal instruction, every rung of the thread is done too. The
 * edits form one undo group, committed when all rungs pass; otherwise the group is cancelled and
 * the cursor moves right.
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
 * and closing the gap to the right.
 */
public class DeleteRightAction extends SelectionAction {

    private static DeleteRightAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized DeleteRightAction getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        return (instance == null) ? (instance = new DeleteRightAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    private DeleteRightAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions",
            "DELETE_RIGHT_MI"), false);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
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

            // 이동할 rung index 리스트
            TreeSet moveRungs = new TreeSet();
            moveRungs.add(startRung);

            // Only a terminal instruction at startElement + 1 pulls in the other rungs of the
            // thread; the TreeSet drops the duplicate start rung.
            AdcInstruction instr = program.getInstructionAt(startRung, startElement + 1);

            if ((instr != null) && instr.isTerminal())
            {
                moveRungs.addAll(program.getRungThreadIndices(startRung));
            }

            boolean success = false;

            UndoHistory.beginGroup(); // UndoableEdit 생성


            for (Iterator iter = moveRungs.iterator(); iter.hasNext(); ) {
                int rung = ((Integer) iter.next()).intValue();

                // A missing element at startElement + 1 leaves success unchanged. It therefore
                // fails on the first rung but inherits a pass on later ones.
                RllElement element = program.getElement(rung, startElement + 1);
                // A rung passes at once when isBlocked holds from startElement + 1 to startElement
                // + 2. Otherwise isConflict, isBlockedRange at startElement and isOccupied at
                // startElement + 2 must all hold.
                if ((element != null) && !(success = ProgramSync.isBlocked(program, rung, startElement + 1,
                    rung, startElement + 2))) {
                    success = ProgramSync.isConflict(program, rung, startElement + 1, rung, startElement + 2)
                        && ProgramSync.isBlockedRange(program, rung, startElement)
                        && ProgramSync.isOccupied(program, rung, startElement + 2);
                }
                if (!success) {
                    break;
                }
            }
            if (success) {
                UndoHistory.endGroup();// UndoableEdit 그룹핑
            } else {
                UndoHistory.cancelGroup(); // UndoableEdit 그룹핑 취소

                // On failure the cursor moves to startElement + 3; for example, from column 2 it
                // lands on column 5.
                getActiveContainer().getModel().setCursorAt(startRung, startElement + 3);
            }
        }
    }
}
