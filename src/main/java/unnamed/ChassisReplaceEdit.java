/*
 * Undoable chassis replacement in the hardware configuration, run under a progress dialog. The
 * constructor records, as ModuleDeleteEdits, the modules in slots that exist in the chassis at the
 * given position but not in oldChassis. Redo deletes those modules before calling
 * replaceBaseChassis; undo calls it with the arguments the other way round before restoring them.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.SwingUtilities;

public class ChassisReplaceEdit extends ChassisMoveEdit {

    private AdcBaseChassis oldChassis;
    private List<ModuleDeleteEdit> slotEdits;

    public ChassisReplaceEdit(AdcBaseGroup baseGroup, int baseChassisPos, AdcBaseChassis oldChassis) {
        super(baseGroup, baseChassisPos, baseGroup.getBaseChassis(baseChassisPos));

        this.oldChassis = oldChassis;
        slotEdits = new ArrayList<>();
        // Covers only the extra slots: an old chassis of 5 slots and a new one of 8 checks slots
        // 5, 6 and 7. If the new chassis has no more slots than the old, the list stays empty.
        for (int slot = this.oldChassis.getNumSlots(), newSlots = this.chassis.getNumSlots(); slot < newSlots; slot++) {
            if (this.chassis.getAdminModule(slot) != null) {
                slotEdits.add(new ModuleDeleteEdit(plc, this.group, this.chassis, slot));
            }
        }
    }

    @Override
    public void undo() {
        ProgressDialog.run((Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()), "Replacing chassis...", true, new Runnable() {
            @Override
            public void run() {
                replaceBaseChassis(oldChassis, chassis);
                ChassisReplaceEdit.super.undo();
                // Starts at the end and walks back, undoing the deletions in the reverse of the
                // order redo applied them.
                ListIterator<ModuleDeleteEdit> iter = slotEdits.listIterator(slotEdits.size());
                while (iter.hasPrevious()) {
                    iter.previous().undo();
                }
            }
        });
    }

    @Override
    public void redo() {
        ProgressDialog.run((Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()), "Replacing chassis...", true, new Runnable() {
            @Override
            public void run() {
                for (AsyncUndoableEdit edit : slotEdits) {
                    edit.redo();
                }
                replaceBaseChassis(chassis, oldChassis);
                ChassisReplaceEdit.super.redo();
            }
        });
    }

    @Override
    public String getPresentationName() {
        return "Replace Chassis";
    }

    @Override
    public String getUndoPresentationName() {
        return "Unreplace Chassis";
    }

    @Override
    public String getRedoPresentationName() {
        return "Replace Chassis";
    }
}
