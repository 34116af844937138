/*
 * Menu action that flips the disabled state of the selected rungs as one undoable edit. forRungs
 * reuses one shared instance, stores the frame and row indexes as its parameters, and names the
 * action after the rungs' current state. actionPerformed turns the rows into rung numbers, gathers
 * the matching rungs from the program and posts the edit if it succeeds. The edit records each
 * rung's original state and the constant tags its instructions use, so undo can restore both the
 * flags and the constant names that redo clears.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

public class DisableRungAction
    extends ToolAction
{
    private static DisableRungAction instance = null;

    /**
     * rungs must hold at least one row, and the first row's state is the reference. Example: all
     * enabled gives "Disable Rung", all disabled gives "Enable Rung", and a mix gives
     * "Disable/Enable Rung".
     */
    public static synchronized DisableRungAction forRungs(RowListView frame, Integer[] rungs) {
        if (instance == null) {
            instance = new DisableRungAction();
        }
        // The instance is shared, so each call replaces the parameters stored by the previous
        // call.
        instance.setParameters(new Object[] { frame, rungs });
        boolean first = true;
        RllRung rung = (RllRung) frame.getTableModel().getRowData(rungs[0]);

        boolean disabled = rung.getDisabled();
        RungTableModel model = frame.getTableModel();
        for (Integer i : rungs) {
            rung = (RllRung) model.getRowData(i.intValue());
            if (rung.getDisabled() != disabled) {
                first = false;
                break;
            }
        }
        instance.setName(
            first ? (disabled) ? "Enable Rung" : "Disable Rung"
                    : "Disable/Enable Rung");

        return instance;
    }

    protected DisableRungAction() {
        super();
        PlcManager.addListener(new ActionAdapter());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[] data = (Object[]) getParameters();
        if (data[0] instanceof RowListView) {
            AdcRllLadderProgram program = (AdcRllLadderProgram) ((RowListView) data[0])
                    .getTableModel().getProgram();
            // The TreeSet drops duplicate rung numbers and sorts them, so first and last bound the
            // scan below.
            TreeSet<Integer> rungNumbers = new TreeSet<Integer>();
            for (Integer row : (Integer[]) data[1]) {
                rungNumbers.add(program.getRung(row)
                        .getRungNumber());
            }
            int firstRung = rungNumbers.first();
            int lastRung = rungNumbers.last();
            Vector<AdcRllLadderRung> rungs = new Vector<AdcRllLadderRung>();
            // The scan stops at the first rung numbered above the last selected one, which relies
            // on getRungs returning rungs in ascending number order.
            for (RllRung inRung : program.getRungs()) {
                int rungNum = inRung.getRungNumber();
                if (rungNum > lastRung) {
                    break;
                } else if (rungNum >= firstRung) {
                    if (rungNumbers.contains(Integer.valueOf(rungNum)))
                        rungs.add((AdcRllLadderRung) inRung);
                }
            }
            AsyncUndoableEdit edit = new DisableRungEdit(program, rungs);
            // Only an edit that reports success is posted to the undo manager.
            if (edit.performEdit()) {
                UndoHistory.postEdit(edit);
            }
        }
    }

    private class DisableRungEdit
        extends RungEdit
    {
        /**
         * originalDisabled runs parallel to rungs, and tagNames parallel to constTags, index for
         * index.
         */
        private List<Boolean> originalDisabled = new ArrayList<Boolean>();

        private List<AdcRllLadderRung> rungs = new ArrayList<AdcRllLadderRung>();

        private List<AdcConstTag> constTags = new ArrayList<AdcConstTag>();

        private List<String> tagNames = new ArrayList<String>();

        private DisableRungEdit(
                AdcRllLadderProgram program,
                Vector<AdcRllLadderRung> rungs
        ) {
            super(program, rungs);
            this.rungs = rungs;
            for (AdcRllLadderRung rung : rungs) {
                originalDisabled.add(Boolean.valueOf(rung.getDisabled()));
                // Constant tags are collected from every non-null operand of every instruction, so
                // the same tag can be recorded more than once.
                for (AdcInstruction inst : rung.getInstructions()) {
                    for (AdcDataOperand opr : inst.getDataOperands()) {
                        if (opr == null) {
                            continue;
                        }

                        AdcAbstractTag tag = opr.getTag();
                        if (tag instanceof AdcConstTag) {
                            constTags.add((AdcConstTag) tag);
                            tagNames.add(tag.getTagName());
                        }
                    }
                }
            }
        }

        @Override
        public void undo() {
            // Each rung gets back the state recorded when the edit was built, rather than being
            // toggled.
            int n = rungs.size();
            for (int i = 0; i < n; i++) {
                AdcRllLadderRung rung = rungs.get(i);
                rung.setDisabled(originalDisabled.get(i).booleanValue());
            }

            // Reset any constants which were changed when the rung(s) were
            // disabled
            n = constTags.size();
            for (int i = 0; i < n; i++) {
                constTags.get(i).setTagName(tagNames.get(i));
            }

            super.undo();
        }

        @Override
        public void redo() {
            // Each rung is set to the opposite of its recorded state, so a mixed selection is
            // flipped rung by rung; for example, rungs recorded as enabled and disabled become
            // disabled and enabled.
            int n = rungs.size();
            for (int i = 0; i < n; i++) {
                AdcRllLadderRung rung = rungs.get(i);
                rung.setDisabled(!originalDisabled.get(i).booleanValue());
            }

            // Clear the names of the constants used in the rung(s)
            n = constTags.size();
            for (int i = 0; i < n; i++) {
                constTags.get(i).setTagName(null);
            }

            super.redo();
        }
    }
}
