/*
 * Moves a chassis from one base group to a position in another group. The constructor takes the
 * source group and chassis through the base class, resolves the neighbouring chassis in both
 * groups, and builds one auto-verify toggle for each module in the chassis. Undo and redo each run
 * behind a progress dialog. Inside it they apply the toggles first, then call
 * moveChassisBetweenGroups with the groups in the right order, then the base class step.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;

import java.awt.Window;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class MoveChassisEdit extends ChassisMoveEdit { 
    
    private AdcBaseChassis oldChassis;
    private AdcBaseGroup targetGroup;
    private AdcBaseChassis newChassis;
    
    private List<Consumer<Boolean>> moduleVerifyActions;
    
    public MoveChassisEdit(AdcPlc plc, int oldGroupNumber, 
        int oldChassisNumber, int newGroupNumber, int newChassisNumber) {
                // The group and chassis fields used below come from this base class call, which
                // gets the source group and the chassis to move.
                super(plc.getBaseGroup(oldGroupNumber), oldChassisNumber, plc.getBaseGroup(oldGroupNumber).getBaseChassis(oldChassisNumber));
                
                // These two are looked up at the given number minus one, one below the number the
                // moved chassis is looked up by, and serve as the position arguments for
                // moveChassisBetweenGroups.
                oldChassis = this.group.getBaseChassis(oldChassisNumber - 1);
                targetGroup = plc.getBaseGroup(newGroupNumber);
                newChassis = targetGroup.getBaseChassis(newChassisNumber - 1);
                
                // Slots with no module are skipped. Each toggle is decided now from the target
                // group's head module as it is at construction.
                moduleVerifyActions = chassis.getSlots()
                        .stream()
                        .map(AdcSlot::getAdminModule)
                        .filter(Objects::nonNull)
                        .map(m -> verifyAction(m, targetGroup))
                        .collect(Collectors.toList());
    }
    
    @Override
    public void undo() {
        ProgressDialog.run(
                (Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()),
                "Unmoving chassis...",
                true,
                new Runnable() {
                    public void run() {
                        // False reverts each module's auto-verify change before the chassis goes
                        // back, and redo applies the change again with true.
                        moduleVerifyActions.forEach(action -> action.accept(false));
                        moveChassisBetweenGroups(chassis, targetGroup, oldChassis, group);
                        
                        // The qualified super is needed because this code runs inside an anonymous
                        // Runnable.
                        MoveChassisEdit.super.undo();
                    }
                });
    }
    
    @Override
    public void redo() {
        ProgressDialog.run(
                (Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()),
                "Moving chassis...",
                true,
                new Runnable() {
                    public void run() {
                        moduleVerifyActions.forEach(action -> action.accept(true));
                        moveChassisBetweenGroups(chassis, group, newChassis, targetGroup);
                        
                        MoveChassisEdit.super.redo();
                    }
                }
        );
    }

    @Override
    public String getPresentationName( ) {
        return "Move Chassis";
    }

    @Override
    public String getUndoPresentationName( ) {
        return "Unmove Chassis";
    }

    @Override
    public String getRedoPresentationName( ) {
        return "Move Chassis";
    }
       
}
