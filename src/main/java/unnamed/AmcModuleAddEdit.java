/*
 * Undoable edit that puts an AMC module into a new remote base group numbered after the module's
 * node, replacing any AMC group already at that node. The constructor builds the new group and
 * records the old group, its module and its custom names remapped onto the new module. redo
 * removes the old group and detaches its names, then adds the new group and attaches names to it.
 * undo reverses these steps. Each step posts module change events, then a validation event, and
 * only then calls super.
 */
package unnamed;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcBaseGroup;
import com.renlalio.common.model.plc.amc.AdcAmcCpuModule;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.amc.AdcChassis_AMC_00B;

import java.util.List;
import java.util.Map;

public class AmcModuleAddEdit extends PlcStateEdit {

    private AdcAmcModule amcModule;
    private AdcAmcBaseGroup newBaseGroup = new AdcAmcBaseGroup();
    private AdcAmcBaseGroup oldBaseGroup;
    private AdcAmcModule oldAmcModule;
    private Map<IdentifiablePart, List<CustomNameInstruction>> oldNames;
    private Map<IdentifiablePart, List<CustomNameInstruction>> newNames;

    public AmcModuleAddEdit(AdcPlc plc, AdcAmcModule amcModule) {

        this.amcModule = amcModule;

        // Create a new rack to contain the AMC module
        //
        newBaseGroup.setGroupNumber(this.amcModule.getNodeNumber());

        AdcBaseChassis chassis = new AdcChassis_AMC_00B();
        chassis.init();
        // The new group holds a freshly initialised AMC chassis in base 1, a new CPU module at
        // position (1, 0) and the edited module at (1, 1).
        newBaseGroup.setBaseChassis(1, chassis);

        newBaseGroup.setAdminModule(1, 0, new AdcAmcCpuModule());
        newBaseGroup.setAdminModule(1, 1, this.amcModule);

        // Acquire a reference to the old AMC module
        //
        AdcBaseGroup baseGroup = plc.getRemoteBaseGroup(amcModule.getNodeNumber());

        // Only an existing AMC group counts as the old one. When the node has no group or a
        // different kind of group, oldAmcModule, oldNames and newNames stay null, and undo and
        // redo skip the replace steps.
        if (baseGroup instanceof AdcAmcBaseGroup) {

            oldBaseGroup = (AdcAmcBaseGroup) baseGroup;
            oldAmcModule = oldBaseGroup.getAmcModule();
            oldNames = project.getCustomNameInstructions(oldAmcModule);
            newNames = remapCustomNames(oldNames, oldAmcModule, this.amcModule);
        }
    }

    public void undo() {

        plc.removeRemoteBaseGroup(newBaseGroup);

        // The address {node, 1, 1} matches the (1, 1) position the constructor gave the module.
        int[] addr = {amcModule.getNodeNumber(), 1, 1};
        // Removing names passes true with the old address and no new address; adding names in redo
        // passes false with no old address and the new address.
        amcModule.applyCustomNames(project, true, addr, null, newNames);
        plc.decModuleCount(amcModule, newBaseGroup);

        EventBus.post(new ProjectEvents.ModuleChangeEvent(amcModule,
                ProjectEvents.ModuleChangeEvent.ModuleChangeKind.DELETED));

        if (oldAmcModule != null) {

            // The old group is added back only after the new one has been removed, so the node
            // never holds both groups.
            plc.addRemoteBaseGroup(oldBaseGroup);

            int[] newAddr = {oldAmcModule.getNodeNumber(), 1, 1};
            oldAmcModule.applyCustomNames(project, false, null, newAddr, oldNames);
            plc.incModuleCount(oldAmcModule, oldBaseGroup);

            EventBus.post(new ProjectEvents.ModuleChangeEvent(oldAmcModule,
                    ProjectEvents.ModuleChangeEvent.ModuleChangeKind.ADDED));
        }

        EventBus.post(new ProjectEvents.ValidationEvent2(amcModule,
                ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));

        super.undo();
    }

    public void redo() {

        if (oldAmcModule != null) {

            // This mirrors undo: the old group is detached, its names updated and its module count
            // decremented before the new group is attached.
            plc.removeRemoteBaseGroup(oldBaseGroup);

            int[] addr = {oldAmcModule.getNodeNumber(), 1, 1};
            oldAmcModule.applyCustomNames(project, true, addr, null, oldNames);
            plc.decModuleCount(oldAmcModule, oldBaseGroup);

            EventBus.post(new ProjectEvents.ModuleChangeEvent(oldAmcModule,
                    ProjectEvents.ModuleChangeEvent.ModuleChangeKind.DELETED));
        }

        plc.addRemoteBaseGroup(newBaseGroup);

        int[] newAddr = {amcModule.getNodeNumber(), 1, 1};
        amcModule.applyCustomNames(project, false, null, newAddr, newNames);
        plc.incModuleCount(amcModule, newBaseGroup);

        EventBus.post(new ProjectEvents.ModuleChangeEvent(amcModule,
                ProjectEvents.ModuleChangeEvent.ModuleChangeKind.ADDED));
        EventBus.post(new ProjectEvents.ValidationEvent2(amcModule,
                ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));

        super.redo();
    }

    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_AMCMODULE");
    }

    public String getUndoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_AMCMODULE");
    }

    public String getRedoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_AMCMODULE");
    }
}
