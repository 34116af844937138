/*
 * Makes the removal of an AMC module undoable. The constructor reads the module, its base group
 * and the instructions that name it from the PLC at the given slot, so it must run while the
 * module is still in place. Undo re-adds the base group, rebinds node references to the module's
 * node and increments the module count; redo does the reverse. Both post a module-change event,
 * and they also post a validation event when custom-name instructions exist.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.util.List;
import java.util.Map;

import unnamed.ProjectEvents.ModuleChangeEvent;
import unnamed.ProjectEvents.ModuleChangeEvent.ModuleChangeKind;
import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

/**
 * For undo and redo of AMC removals. 
 */
public class AmcModuleDeleteEdit extends PlcStateEdit
{
    private AdcPlc plc;
    private AdcBaseGroup baseGroup;
    /**
     * Slot used for both the module lookup and the base-group lookup.
     */
    private int slot;
    private AdcAmcModule amcModule;
    
    /**
     * The instructions found with a custom name that refers to the AMC module,
     * keyed by the model object they refer to.
     */
    private Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions;
    
    /**
     * Constructs an undoable for an AMC module removed from a PlcModel.
     * @param plc The PLC model that the AMC module was removed from
     * @param slot The slot the removed AMC Module was in
     */
    public AmcModuleDeleteEdit(AdcPlc plc, AdcCpuModule cpuModule, int slot)
    {
        this.plc = plc;
        this.slot = slot;
        
        amcModule = this.plc.getAmcModule(this.slot);
        baseGroup = this.plc.getBaseGroup(this.slot);
        // Collected before removal so that undo and redo can rebind these instructions to the
        // module.
        customNameInstructions = project.getCustomNameInstructions(amcModule);
    }

    @Override
    public void undo()
    {
        // A null group means the slot had none, so only the node references and counts change.
        if (baseGroup != null)
        {
            plc.addRemoteBaseGroup(baseGroup);
        }
        // The module's node number leads the destination triple. Undo passes no source nodes and
        // false, where redo passes true.
        int[] dstNodes = { amcModule.getNodeNumber(), 1, 1 };
        amcModule.applyCustomNames(
                project, false, null, dstNodes, customNameInstructions);
        // The count is incremented with the same base group, possibly null, that was re-added
        // above.
        plc.incModuleCount(amcModule, baseGroup);

        // Notify the view that we have fixed the tags
        if (!customNameInstructions.isEmpty())
        {
            EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
        }
        
        // Notify the view that the module has been added back
        EventBus.post(new ModuleChangeEvent(amcModule, ModuleChangeKind.ADDED));
        
        super.undo();
    }

    @Override
    public void redo()
    {
        if (baseGroup != null)
        {
            plc.removeRemoteBaseGroup(baseGroup);
        }
        
        // Redo passes the same triple as the source with no destination, the mirror of undo.
        int[] srcNode = { amcModule.getNodeNumber(), 1, 1 };
        amcModule.applyCustomNames(
            project, true, srcNode, null, customNameInstructions);
        // The count is decremented after the references are updated, which reverses the order used
        // in undo.
        plc.decModuleCount(amcModule, baseGroup);
        
        // Notify the view that the module has been removed
        EventBus.post(new ModuleChangeEvent(amcModule, ModuleChangeKind.DELETED));
            
        // Notify the view that we have fixed the tags
        if (!customNameInstructions.isEmpty())
        {
            EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
        }
        super.redo();
    }

    @Override
    public String getPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_AMCMODULE");
    }

    @Override
    public String getUndoPresentationName()
    {
        // The undo label reads as an add because undoing the removal restores the module.
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_AMCMODULE");
    }

    @Override
    public String getRedoPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_AMCMODULE");
    }
}
