/*
 * Builds, at construction, one module move action per module affected by swapping two chassis.
 * Redo runs them with true and undo with false, each time followed by swapChassisPositions and the
 * inherited step, all under a progress dialog. The group and chassis indices go to
 * swapChassisPositions in B, A order on redo and A, B order on undo.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Window;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

/**
 * Swaps the position of two chassis in the hardware configuration.
 */
public class ChassisSwapEdit extends ChassisMoveEdit {

    private int groupIndexA;
    private int chassisIndexA;
    private int groupIndexB;
    private int chassisIndexB;
    private List<Consumer<Boolean>> swapActions;


    public ChassisSwapEdit(
            AdcPlc plc, int groupIndexA, int chassisIndexA,
            int groupIndexB, int chassisIndexB) {

        // Sets the inherited plc field directly, since no ChassisMoveEdit constructor with
        // arguments is called.
        this.plc = plc;

        this.groupIndexA = groupIndexA;
        this.chassisIndexA = chassisIndexA;
        this.groupIndexB = groupIndexB;
        this.chassisIndexB = chassisIndexB;

        //Sufficient to record modules in the chassis as it will swap positions
        AdcBaseGroup[] group = {
            plc.getBaseGroup(groupIndexA), plc.getBaseGroup(groupIndexB)};
        // Only chassisIndexA picks the branch; 0 or 1 takes the local path. In the local path,
        // skip(1) leaves out each group's first chassis, so with chassis [c0, c1, c2] only modules
        // in c1 and c2 get actions.
        if (chassisIndexA > 1) { //Expansion chassis swap: only this chassis
            AdcBaseChassis[] modifiedChassis = {
                group[0].getBaseChassis(chassisIndexA), group[1].getBaseChassis(chassisIndexB)};
            // For i = 0, the modules of chassis A get move actions toward group B, and for i = 1,
            // those of chassis B get actions toward group A. Empty slots are dropped, and group
            // A's actions come first.
            this.swapActions = IntStream.range(0, 2)
            .mapToObj(i -> modifiedChassis[i].getSlots().stream().map(slot -> slot.getAdminModule())
                .filter(m -> m != null).map(m -> verifyAction(m, group[1 - i])))
            .flatMap(a -> a).collect(Collectors.toList());
        }
        else { //Local chassis swap: all its expansion chassis are affected as they move relative
               //to local CPU slot
            this.swapActions = IntStream.range(0, 2)
            .mapToObj(i -> group[i].getChassis().stream().skip(1)
                .flatMap(c -> c.getSlots().stream().map(s -> s.getAdminModule()).filter(m -> m != null)
                    .map(m -> verifyAction(m, group[1 - i]))))
            .flatMap(a -> a).collect(Collectors.toList());
        }
    }

    @Override
    public void undo() {
        ProgressDialog.run((Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()), "Unswapping chassis...", true, new Runnable() {
            @Override
            public void run() {
                // Module actions run before the chassis positions are swapped back, the same order
                // redo uses.
                swapActions.forEach(a -> a.accept(false));

                int[] groupNums = {groupIndexA, groupIndexB};
                int[] chassisNums = {chassisIndexA, chassisIndexB};
                swapChassisPositions(groupNums, chassisNums);
                ChassisSwapEdit.super.undo();
            }
        });
    }

    @Override
    public void redo() {
        ProgressDialog.run((Window) SwingUtilities.getRoot(HardwareConfigPanel.getInstance()), "Swapping chassis...", true, new Runnable() {
            @Override
            public void run() {
                swapActions.forEach(a -> a.accept(true));

                int[] groupNums = {groupIndexB, groupIndexA};
                int[] chassisNums = {chassisIndexB, chassisIndexA};
                swapChassisPositions(groupNums, chassisNums);
                ChassisSwapEdit.super.redo();
            }
        });
    }

    @Override
    public String getPresentationName() {
        return "Swap Chassis";
    }

    @Override
    public String getUndoPresentationName() {
        return "Unswap Chassis";
    }

    @Override
    public String getRedoPresentationName() {
        return "Swap Chassis";
    }
}
