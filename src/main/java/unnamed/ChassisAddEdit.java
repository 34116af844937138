/*
 * Undoable insertion of a chassis into a base group at baseIndex. redo sets the chassis and
 * renumbers from baseIndex to baseIndex + 1; undo removes it and renumbers the other way. Both
 * steps run inside ProgressDialog.showProgress, attached to the window that holds the hardware
 * configuration panel. When notifyListeners is false, both the base-group event and the
 * superclass's undo or redo are skipped.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Undoable edit
 */
public class ChassisAddEdit extends ChassisMoveEdit {

    private int insertedSlotCount = 0;
    private boolean notifyListeners = true;

    public ChassisAddEdit(final AdcBaseGroup group, final int baseIndex, final AdcBaseChassis chassis) {
        super(group, baseIndex, chassis);
        if (!this.group.getChassis().isEmpty()) {
            // The count uses the group's size at construction: 4 chassis with baseIndex 2 gives 3.
            // An empty group leaves it at 0.
            insertedSlotCount = this.group.getChassis().size() - baseIndex + 1;
        }
    }

    public ChassisAddEdit(final AdcBaseGroup group, final int baseIndex, final AdcBaseChassis chassis,
            final boolean notifyListeners) {
        this(group, baseIndex, chassis);
        this.notifyListeners = notifyListeners;
    }

    public void undo() {
        // The cast assumes the configuration panel's root component is a Window.
        ProgressDialog.run((Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()),
                "Adding chassis...", true, new Runnable() {
                    public void run() {
                        group.removeBaseChassis(baseIndex);
                        // The arguments mirror redo's renumbering call, with the first two
                        // swapped.
                        renumberChassis(baseIndex + 1, baseIndex, insertedSlotCount);

                        if (notifyListeners) {
                            EventBus.post(new ProjectEvents.BaseGroupEvent(group));
                            // The qualified ChassisAddEdit.super form is needed to reach the
                            // superclass from inside the anonymous Runnable.
                            ChassisAddEdit.super.undo();
                        }
                    }
                });
    }

    public void redo() {
        ProgressDialog.run((Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()),
                "Adding chassis...", true, new Runnable() {
                    public void run() {
                        group.setBaseChassis(baseIndex, chassis);
                        renumberChassis(baseIndex, baseIndex + 1, insertedSlotCount);

                        if (notifyListeners) {
                            EventBus.post(new ProjectEvents.BaseGroupEvent(group));
                            ChassisAddEdit.super.redo();
                        }
                    }
                });
    }

    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CHASSIS");
    }

    public String getUndoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_CHASSIS");
    }

    public String getRedoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CHASSIS");
    }
}
