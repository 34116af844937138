/*
 * Makes removing a chassis and its modules undoable, building on ChassisMoveEdit for the group,
 * the index, the chassis and the renumbering. The constructor creates a ModuleDeleteEdit for each
 * occupied slot. Redo counts the chassis to shift, deletes the modules from the highest slot down,
 * removes the chassis and renumbers the chassis after it; undo reverses these steps. Both run
 * inside a progress dialog attached to the root window of the hardware configuration panel.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

import unnamed.ProjectEvents.BaseGroupEvent;

/**
 * An Undoable Edit for 
 * <ul>
 * <li> PLC changes while deleting base chassis
 * <li> Undo removal of the base chassis
 * </ul> 
 */
public class ChassisDeleteEdit extends ChassisMoveEdit
{
    // Keep track of any shifts in chassis required to move chassis modules
    private int shiftCount = 0;
    
    /**
     * One edit per slot that holds an admin module, in ascending slot order.
     */
    private List<ModuleDeleteEdit> slotEdits = new ArrayList<>();
      
    /**
     * Constructs an undoable edit for modules removed from a base chassis.
     * @param group Base Group object removing the Base Chassis
     * @param baseIndex index of the Base Chassis removed
     */
    public ChassisDeleteEdit(AdcBaseGroup group, int baseIndex)
    {
        // The chassis is fetched from the group at construction, so the edit must be built before
        // the chassis is removed.
        super(group, baseIndex, group.getBaseChassis(baseIndex));
        
        // Keep track of the slots that have modules to be removed
        IntStream.range(0, chassis.getNumSlots())
            .filter(slot -> chassis.getAdminModule(slot) != null)
            .forEach(slot -> {
                // Each edit is created while its module is still in the slot.
                slotEdits.add(new ModuleDeleteEdit(plc, this.group, chassis, slot));
            });
    }
    
    /**
     * Restores the removed base chassis and the modules deleted with it.
     */
    @Override
    public void undo()
    {
        // Run the undo under a modality blocking dialog
        ProgressDialog.run(
            (Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()),
            "Undeleting chassis...", true, new Runnable() {

                @Override
                public void run()
                {
                    // Add the removed chassis back to the correct position
                    group.setBaseChassis(baseIndex, chassis);
                    
                    // Restore the modules that were deleted with this chassis
                    slotEdits.forEach(ia -> ia.undo());
                    
                    // Fix the base numbers of the moved chassis
                    renumberChassis(baseIndex, baseIndex + 1, shiftCount);
                    
                    // Notify the view that the base chassis has been added back
                    EventBus.post(new BaseGroupEvent(group));
                    
                    // ChassisDeleteEdit.super is required because inside the anonymous Runnable a plain
                    // super would refer to Object, not to ChassisMoveEdit.
                    ChassisDeleteEdit.super.undo();
                }     
            });
    }
    
    /**
     * Redo removal of the base chassis model while removing any modules in the chassis. 
     * Any chassis after the first removed chassis will also get shifted down.
     */
    @Override
    public void redo()
    {
        // Run the redo under a modality blocking dialog
        ProgressDialog.run(
            (Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()),
            "Deleting chassis...", true, new Runnable() {

                @Override
                public void run()
                {
                    // Keep track of the number of chassis that will need to move
                    Vector<AdcBaseChassis> chassisList = group.getChassis();
                    if (!chassisList.isEmpty())
                    {
                        int size = chassisList.size();
                        // The count runs from the removed chassis to the end and includes it; for
                        // example, four chassis with baseIndex 1 give 3. An empty list keeps the
                        // previous value. Undo reuses this count, so an undo that runs before any
                        // redo, as BaseGroupDeleteEdit does, renumbers with 0.
                        shiftCount = size - baseIndex;
                    }

                    // Remove the chassis modules before removing the chassis
                    int numOfIAs = slotEdits.size();
                    // Indices are walked backwards, so three edits run as 2, 1, 0, the reverse of
                    // the order in which undo restores them.
                    IntStream.range(0, numOfIAs)
                        // Map the stream to go in reverse order
                        .map(i -> numOfIAs-i-1)
                        // Call redo on the ModuleDeleteEdits
                        .forEach(i -> slotEdits.get(i).redo());
                    
                    // Remove the chassis
                    group.removeBaseChassis(baseIndex);

                    // Fix the chassis numbering if chassis had to be moved
                    renumberChassis(baseIndex + 1, baseIndex, shiftCount);

                    // Notify the view that the base chassis has been removed
                    EventBus.post(new BaseGroupEvent(group));
                    
                    // The base redo runs inside the task, after the chassis is gone and the event
                    // has been posted.
                    ChassisDeleteEdit.super.redo();
                }
            });
    }

    @Override
    public String getPresentationName()
    {
        // These labels come from UiLabels rather than ResourceLoader, under fixed keys in the same
        // bundle.
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_CHASSIS");
    }

    @Override
    public String getUndoPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_CHASSIS");
    }

    @Override
    public String getRedoPresentationName()
    {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_CHASSIS");
    }
}
