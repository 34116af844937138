/*
 * Makes deleting a GS drive node undoable. SlaveModuleDeleteEdit does the work; this class
 * supplies the deleted node number, the instruction type to handle, the rule for rebinding an
 * instruction, and the labels.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcGsInstruction;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPlc;

/**
 * An edit for a deleting a GS Drive module
 */
public class GsDriveNodeEdit extends 
        SlaveModuleDeleteEdit<AdcGsDriveModule, AdcGsInstruction> 
            implements DriveModuleOps
{
    public GsDriveNodeEdit(AdcPlc plc, AdcCpuModule cpuModule, int deletedNode)
    {
        super(deletedNode, AdcGsInstruction.class);
    }

    @Override
    public void bindInstruction(
            AdcGsInstruction ins, AdcGsDriveModule module)
    {
        // Rebinding points the instruction at the module's current node number.
        ins.setDriveNode(module.getNodeNumber());
    }
    
    @Override
    public String getPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_GSDRIVE");
    }
    
    @Override
    public String getUndoPresentationName()
    {
        // The undo label reads as an add because undoing the deletion restores the drive.
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_GSDRIVE");
    }
    
    @Override
    public String getRedoPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_GSDRIVE");
    }
}
