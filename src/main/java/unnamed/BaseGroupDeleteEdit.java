/*
 * Makes removing a base group undoable. The constructor builds one ChassisDeleteEdit per chassis, in the
 * order the group lists them, before anything is removed. Undo puts the group back into the PLC
 * and then undoes each chassis edit in that order. Redo removes the chassis first, in reverse
 * order, and then detaches the group, so each chassis edit runs against the same neighbours it saw
 * on undo.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayDeque;
import java.util.Deque;

import unnamed.ProjectEvents.BaseGroupChangeEvent;
import unnamed.ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind;

/**
 * An Undoable Edit for 
 * <ul>
 * <li> PLC changes while deleting base group
 * <li> Undo removal of the base group
 * </ul>
 */
public class BaseGroupDeleteEdit extends PlcStateEdit
{
    private AdcPlc plc;
    private AdcBaseGroup baseGroup;
    
    /**
     * Chassis edits kept in group order; a deque lets redo walk them backwards with
     * descendingIterator.
     */
    private Deque<ChassisDeleteEdit> chassisEdits = new ArrayDeque<>();
    
    

    /**
     * Constructs an undoable edit for the removal of a base group.
     * @param plc PLC object removing the Base Group
     * @param groupIndex index of the Base Group removed
     */
    public BaseGroupDeleteEdit(AdcPlc plc, int groupIndex)
    {
        this.plc = plc;
        
        // The group is fetched by index at construction, so the edit must be built while the group
        // is still in the PLC.
        this.baseGroup = this.plc.getBaseGroup(groupIndex);
        
        this.baseGroup.getChassis().forEach(chassis -> {
            // Each chassis is addressed by its base number, which ChassisDeleteEdit uses as its index
            // into the group.
            chassisEdits.add(new ChassisDeleteEdit(baseGroup, chassis.getBaseNumber()));
        });
    }

    /**
     * Restores the removed base group and its chassis.
     */
    @Override
    public void undo()
    {
        // Add the basegroup back to the PLC
        if (baseGroup.getGroupNumber() == 0)
        {
            // Group number 0 is held as the PLC's single local base group; every other number goes
            // into the remote list.
            plc.setLocalBaseGroup(baseGroup);
        }
        else
        {
            plc.addRemoteBaseGroup(baseGroup);
        }
        
        // Add the chassis undos
        chassisEdits.forEach(hv -> hv.undo());
        
        // Notify the view that the base group has been added back
        EventBus.post(new BaseGroupChangeEvent(baseGroup, BaseGroupChangeKind.ADDED));
        
        super.undo();
    }
    
    /**
     * Redo removal of the base group model.
     */
    @Override
    public void redo()
    {
        // Remove the chassis in reverse order
        chassisEdits.descendingIterator().forEachRemaining(hv -> hv.redo());

        // Remove the basegroup from the AdcPlc
        if (baseGroup.getGroupNumber() == 0)
        {
            // Clearing the local slot mirrors the local case in undo.
            plc.setLocalBaseGroup(null);
        }
        else
        {
            plc.removeRemoteBaseGroup(baseGroup);
        }
    
        // Notify the view that the base group has been removed
        EventBus.post(new BaseGroupChangeEvent(baseGroup, BaseGroupChangeKind.DELETED));
        
        // The base redo runs only after the chassis, the group and the event have all been
        // handled.
        super.redo();
    }

    @Override
    public String getPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_BASEGROUP");
    }

    @Override
    public String getUndoPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_BASEGROUP");
    }

    @Override
    public String getRedoPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_BASEGROUP");
    }
}
