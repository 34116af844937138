/*
 * Shared ladder edit action that wires the selected element through to the output column of its
 * rung.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ToOutputAction extends ActionBase {

    private static ToOutputAction instance = null;

    public static synchronized ToOutputAction getInstance() {
        if (instance == null) {
            instance = new ToOutputAction();
        }
        return instance;
    }

    private ToOutputAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIRE_TO_OUTPUT_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        LadderTaskPanel panel = LadderTaskPanel.getActivePanel();
        AdcRllLadderProgram program = panel == null ? null : panel.getProgram();
        if (program == null) {
            return;
        }
        RowModel cursor = panel.getLadderView().getModel().getModel();
        int row = cursor.getRow();
        AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(row);
        if (rung == null) {
            return;
        }
        int output = rung.getOutputColumn();
        int end = output >= 0 ? output : program.getNumElementsPerRung() - 1;
        int element = cursor.getColumn() - 1;
        // The wire starts after the selected instruction, or in the selected cell when it is free.
        if (ProgramSync.isValid(rung, element)) {
            element++;
        }
        boolean success = element < end;
        UndoHistory.beginGroup();
        // As in RungJoinAction, the start cell is joined to the right only: a
        // wire down from the rung above stays closed on its left.
        success = success && WireAction.setControl(program, row, element,
                RllControlBits.bottomEdgeBits(program, row, element));
        for (element++; success && element < end; element++) {
            success = RightAction.drawWire(program, row, element);
        }
        if (success) {
            UndoHistory.endGroup();
        } else {
            UndoHistory.cancelGroup();
        }
    }
}
