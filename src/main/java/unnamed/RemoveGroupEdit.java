/*
 * Undoable removal of one base group (the local group or a remote one) from a PLC's hardware
 * configuration; undo puts the same group back.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;

public class RemoveGroupEdit extends ProjectEdit {

    private final AdcPlc plc;
    private final AdcBaseGroup group;
    private final boolean local;

    /** An edit removing group number groupNumber of plc. */
    public RemoveGroupEdit(AdcPlc plc, int groupNumber) {
        this.plc = plc;
        this.group = plc.getBaseGroup(groupNumber);
        this.local = group != null && group == plc.getLocalBaseGroup();
    }

    @Override
    public boolean isSignificant() {
        return group != null;
    }

    @Override
    public void redo() {
        if (local) {
            plc.setLocalBaseGroup(null);
        } else {
            plc.removeRemoteBaseGroup(group);
        }
        super.redo();
    }

    @Override
    public void undo() {
        if (local) {
            plc.setLocalBaseGroup(group);
            // The CPU is back with its group: the catalogue and the tabs follow it again.
            EventBus.post(new ProjectEvents.ModuleEvent(group, new AdcModuleKey.Location(0, 1, 0), plc.getCpuModule(),
                    ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED));
        } else {
            plc.addRemoteBaseGroup(group);
        }
        super.undo();
    }
}
