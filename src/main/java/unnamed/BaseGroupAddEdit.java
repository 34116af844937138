/*
 * Undoable addition of an empty remote base group with a given number to a PLC. The group is
 * created once in the constructor; undo removes that same instance and redo adds it back, and each
 * posts a base-group change event before calling super.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteBaseGroup;

public class BaseGroupAddEdit extends PlcStateEdit {

    protected AdcPlc targetPlc;
    protected AdcBaseGroup baseGroup;

    public BaseGroupAddEdit(AdcPlc plc, int groupNumber) {
        this.targetPlc = plc;
        baseGroup = new AdcRemoteBaseGroup();
        baseGroup.setGroupNumber(groupNumber);
    }

    public void undo() {
        targetPlc.removeRemoteBaseGroup(baseGroup);
        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(baseGroup,
                ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.DELETED));
        super.undo();
    }

    public void redo() {
        targetPlc.addRemoteBaseGroup(baseGroup);
        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(baseGroup,
                ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.ADDED));
        super.redo();
    }

    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_BASEGROUP");
    }

    /**
     * Undo removes the group, so it uses the delete label.
     */
    public String getUndoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_BASEGROUP");
    }

    public String getRedoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_BASEGROUP");
    }
}
