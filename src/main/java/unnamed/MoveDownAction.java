/*
 * Moves the selected element down one rung as a single undoable group. It takes the position from
 * the first selected or pending region and may run a rung safety check first. It then moves the
 * element with ElementEdit and adds a connection bit on the new rung. On any failure the group is
 * cancelled and only the cursor moves.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.SortedSet;

import javax.swing.KeyStroke;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

/**
 * Action for moving the current ladder logic selection down one rung.
 */
public class MoveDownAction extends SelectionAction {

    private static MoveDownAction instance = null;

    /*
     * Returns singleton action instance.
     */
    public static synchronized MoveDownAction getInstance() {
        return (instance == null) ? (instance = new MoveDownAction()) : instance;
    }

    /*
     * Constructs a new action instance.
     */
    protected MoveDownAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "DOWN_MI"),false);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,InputEvent.CTRL_MASK);
        putValue(ACCELERATOR_KEY,stroke);
        PlcManager.addListener(new ToolAction.ActionAdapter());
    }

    /*
     * Performs the action.
     */
    @Override
    public void performAction(ActionEvent event) {
        RowModel cursor = getActiveContainer().getModel();
        SortedSet set = cursor.getSelectedRegions();
        int rungNumber = -1;
        int startElement = -1;
        if (!set.isEmpty()) {
            int[] region = (int[]) set.first();
            // For a selected region, the rung is the last one it covers and the element is
            // region[1] - 1; for example, {3, 2, 2} gives rung 4 and element 1.
            rungNumber = region[0] + region[2] - 1;
            startElement = region[1] - 1;
        } else {
            set = cursor.getSelectionRanges();
            if (!set.isEmpty()) {
                int[] region = (int[]) set.first();
                // A pending region uses region[1] as its rung count and starts at element 0; for
                // example, {5, 3} gives rung 7.
                rungNumber = region[0] + region[1] - 1;
                startElement = 0;
            }
        }

        // With neither kind of region, both values stay -1 and nothing happens, not even a group.
        if ((rungNumber >= 0) && (startElement >= 0)) {
            AdcRllLadderProgram program = getActiveView().getProgram();
            boolean success = false;

            // The group opens before the rung checks, so a missing rung or an isValid position
            // still ends in cancelGroup.
            UndoHistory.beginGroup(); // UndoableEdit 그룹 생성

            AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(rungNumber);

            if ((rung != null) && !ProgramSync.isValid(rung, startElement)) {
                AdcRllLadderRung nextRung = (AdcRllLadderRung) program.getRung(rungNumber + 1);

                success = true;

                // The safety check runs when there is no next rung, when the next rung has a
                // different rung number, or when the position is valid on it. Otherwise success
                // stays true without the check.
                if (nextRung == null || (rung.getRungNumber() != nextRung.getRungNumber())
                        || ProgramSync.isValid(nextRung, startElement)) {

                    LadderEditorAction check = new InsertSubrungAfterSelectionAction(program);

                    success = check.prepare(getActiveView());
                    // execute runs only after prepare succeeds.
                    success = success && check.execute();
                }
                if (success) {
                    success = false;

                    int clear = RllControlBits.addBit4(program, rungNumber, startElement);

                    if (clear >= 0) {
                        RungElementEdit edit = new RungElementEdit(program, rungNumber, startElement, clear, rungNumber + 1, startElement);
                        success = edit.performEdit();

                        if (success) {
                            UndoHistory.postEdit(edit);  // UndoableEdit 추가
                            // From here rungNumber is the rung the element moved into, so a later
                            // failure puts the cursor one rung lower.
                            rungNumber += 1;

                            int addBit = RllControlBits.addBit1(program, rungNumber, startElement);

                            if (addBit >= 0) // BIT1 삽입 성공
                            {
                                // A negative addBit skips this edit but keeps success true.
                                edit = new RungElementEdit(program, rungNumber, startElement, addBit);
                                success = edit.performEdit();

                                if (success) {
                                    UndoHistory.postEdit(edit);
                                }
                            }
                        }
                    }
                }
            }

            if (success) {
                UndoHistory.endGroup();// UndoableEdit 그룹핑
            } else {
                UndoHistory.cancelGroup(); // UndoableEdit 그룹핑 취소

                getActiveContainer().getModel().setCursorAt(rungNumber + 1, startElement + 1);
            }
        }
    }
}
