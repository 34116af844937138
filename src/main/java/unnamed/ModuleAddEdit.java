/*
 * Adds a module to a chassis slot as an undoable edit, keeping tags, module counts, custom names
 * and the CPU watchdog timer in step. The constructor creates the module's tags once, records its
 * {group, base, slot} location, and either verifies a fresh module or remaps custom names from the
 * module it replaces. For a CPU it also clamps the current watchdog into the CPU's range. Redo and
 * undo apply and reverse these changes; events and the superclass calls run only when
 * notifyOnChange is set, except the CPU_ADDED event.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.tag.AdcTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleAddEdit extends PlcStateEdit {
    private AdcBaseGroup group;
    private AdcBaseChassis chassis;
    private AdcModule module;
    private int slot;
    /**
     * {group number, base number, slot}; passed to relocate as the old location on undo and the
     * new one on redo.
     */
    private int[] location;
    /**
     * Created once here and then added to or removed from the dictionary on each redo and undo.
     */
    private List<AdcTag> tags;
    private boolean packingNeeded;

    /**
     * Field initialisers run before the constructor body, so the dictionary is available to
     * createTags there.
     */
    private TagNameDictionary tagDictionary = project.getTagnameDictionary();
    /**
     * When false, undo and redo post no ADDED/DELETED events and skip the superclass calls.
     */
    private boolean notifyOnChange = true;
    private Map<IdentifiablePart, List<CustomNameInstruction>> customNameMap = new HashMap<>();

    /**
     * Set only when the module is an AdcCpuModule.
     */
    private int savedWatchdog, newWatchdog;

    public ModuleAddEdit(AdcPlc plc, AdcBaseGroup group, AdcBaseChassis chassis, int slot, AdcModule module, boolean notify) {
        this(plc, group, chassis, slot, module);
        this.notifyOnChange = notify;
    }

    /**
     * With no old module, the constructor takes the verifyAction path instead of remapping custom
     * names.
     */
    public ModuleAddEdit(AdcPlc plc, AdcBaseGroup group, AdcBaseChassis chassis, int slot, AdcModule module) {
        this(plc, group, chassis, slot, module, null, null);
    }

    /**
     * Packing defaults to enabled.
     */
    public ModuleAddEdit(AdcPlc plc, AdcBaseGroup group, AdcBaseChassis chassis, int slot, AdcModule module, AdcModule oldModule, Map<IdentifiablePart, List<CustomNameInstruction>> customNameMap) {
        this(plc, group, chassis, slot, module, oldModule, true, customNameMap);
    }

    public ModuleAddEdit(AdcPlc plc, AdcBaseGroup group, AdcBaseChassis chassis, int slot, AdcModule module, AdcModule oldModule, boolean packingNeeded, Map<IdentifiablePart, List<CustomNameInstruction>> customNameMap) {
        this.group = group;
        this.chassis = chassis;
        this.slot = slot;
        this.module = module;
        int groupNbr = this.group.getGroupNumber();
        int baseNbr = chassis.getBaseNumber();

        this.location = new int[] {groupNbr, baseNbr, slot};
        // The fourth argument is true unless tag creation is deferred, as in AddModuleEdit.
        this.tags = chassis.createTags(groupNbr, slot, module, !GridSettings.isTagCreationDeferred(), tagDictionary);
        this.packingNeeded = packingNeeded;

        // A replacement keeps custom names only when both modules are IdentifiableModule;
        // otherwise customNameMap stays empty.
        if (oldModule == null) {
            verifyAction(this.module, group).accept(true);
        } else if (oldModule instanceof IdentifiableModule && module instanceof IdentifiableModule) {
            this.customNameMap.putAll(remapCustomNames(customNameMap, (IdentifiableModule) oldModule, (IdentifiableModule) module));
        }

        if (module instanceof AdcCpuModule) {
            savedWatchdog = project.getWatchdogTimer();
            int[] range = ((AdcCpuModule) module).getScanWatchdogRange();
            // Clamp example: with range {10, 500}, a saved value of 1000 becomes 500, 5 becomes
            // 10, and 200 stays unchanged.
            if (savedWatchdog < range[0]) newWatchdog = range[0];
            else if (savedWatchdog > range[1]) newWatchdog = range[1];
            else newWatchdog = savedWatchdog;
        }
    }

    @Override
    public void undo() {
        if (module instanceof IdentifiableModule) {
            ((IdentifiableModule) module).applyCustomNames(project, true, location, null, customNameMap);
            plc.decModuleCount(module, group);
        }

        // The module leaves the slot before its tags leave the dictionary.
        chassis.deleteModule(slot);
        for (AdcTag tag : tags) {
            tagDictionary.removeTag(tag);
        }

        int groupNbr = group.getGroupNumber();
        if (packingNeeded) {
            int start = slot;
            // For slot 3 in an 8-slot chassis this passes 3 and 7; the max keeps end at least
            // slot.
            int end = Math.max(slot, chassis.getNumSlots() - 1);
            chassis.moveTagsIfPackingNeeded(groupNbr, start, end, tagDictionary);
        }

        if (module instanceof UserDataProvider) { ((UserDataProvider) module).decTagUseCounts(); }
        // Restores the watchdog value captured before the CPU was added.
        if (module instanceof AdcCpuModule) project.setWatchdogTimer(savedWatchdog);

        if (notifyOnChange) {
            AdcModuleKey.Location moduleLocation = new AdcModuleKey.Location(groupNbr, chassis.getBaseNumber(), slot);
            EventBus.post(new ProjectEvents.ModuleEvent(group, moduleLocation, module, ProjectEvents.ModuleEvent.ModuleAction.DELETED));
            super.undo();
        }
    }

    @Override
    public void redo() {
        // The module is in the slot before relocate and the module-count update run.
        chassis.addModule(slot, module);
        if (module instanceof IdentifiableModule) {
            ((IdentifiableModule) module).applyCustomNames(project, true, null, location, customNameMap);
            plc.incModuleCount(module, group);
        }

        int groupNbr = group.getGroupNumber();
        if (packingNeeded) {
            // For slot 3 in an 8-slot chassis this calls moveTagsIfPackingNeeded with 7 then 4,
            // the bounds in the opposite order to undo.
            int start = slot + 1;
            int end = Math.max(chassis.getNumSlots() - 1, start);
            chassis.moveTagsIfPackingNeeded(groupNbr, end, start, tagDictionary);
        }

        for (AdcTag tag : tags) {
            tagDictionary.addTag(tag);
        }
        if (module instanceof UserDataProvider) { ((UserDataProvider) module).incTagUseCounts(); }

        AdcModuleKey.Location moduleLocation = new AdcModuleKey.Location(groupNbr, chassis.getBaseNumber(), slot);
        // CPU_ADDED is posted even when notifyOnChange is false.
        if (module instanceof AdcCpuModule) {
            project.setWatchdogTimer(newWatchdog);
            EventBus.post(new ProjectEvents.ModuleEvent(group, moduleLocation, module, ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED));
        }

        if (notifyOnChange) {
            EventBus.post(new ProjectEvents.ModuleEvent(group, moduleLocation, module,
                    ProjectEvents.ModuleEvent.ModuleAction.ADDED));
            super.redo();
        }
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_MODULE");
    }

    @Override
    public String getUndoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_MODULE");
    }

    @Override
    public String getRedoPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_MODULE");
    }
}
