/*
 * Undoable deletion of one module from the first chassis of a base group; a power supply is
 * handled by clearing or restoring the chassis's visual power supply only. The constructor records
 * the module, its slot and its group/slot location, and the chassis is not changed until redo.
 * Redo removes the module with the tags still at its addresses and moves the tag assignments of
 * every later module down one slot. It then lowers tag use counts, relinks the chassis and posts
 * events. Undo mirrors these steps in reverse to put the same module instance back.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.PowerSupply;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.tag.AdcTag;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An undoable edit to delete modules. This also handles power supply deletion.
 */
@SuppressWarnings("squid:S110")
public class DeleteModuleEdit extends ModuleEditBase {

    /**
     * Kept from construction so that undo reinserts the very instance that redo removed.
     */
    private AdcModule module;
    private int slot;
    private AdcBaseGroup group;
    private StackableChassis chassis;
    /** The deleted module's tags by their place in the tag order, taken out by redo and put back by undo. */
    private Map<Integer, AdcTag> tags;

    /**
     * Group number plus slot; used both for relinking and for the module events.
     */
    private AdcModuleKey.Location location;

    /**
     * Checks the module's references while it still sits in its slot, before any redo has run.
     */
    public DeleteModuleEdit(AdcBaseGroup group, int index, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
        super(customNames);
        this.group = group;
        // Casts chassis 0 of the group, so the group's first chassis must be a StackableChassis or
        // a ClassCastException is thrown.
        chassis = (StackableChassis) group.getChassis(0);
        slot = index;
        module = chassis.getAdminModule(index);
        location = new AdcModuleKey.Location(group.getGroupNumber(), index);

        TagReferences.checkModuleReferences(null, chassis.getAdminModule(index), location, project);
    }

    @Override
    public void undo() {
        if (module instanceof PowerSupply) {
            // Power supplies take no slot, so no tags are shifted and nothing is relinked.
            chassis.setVisualPowerSupply((PowerSupply) module);
        } else {
            // First, increment the index for all tags starting with the "doomed" module.
            int groupNumber = group.getGroupNumber();
            // Walks from the last module down to the slot, so each module's tags move to ii + 1
            // only after that slot's own tags have moved up. Example: four modules, slot 1 gives
            // ii = 3→4, 2→3, 1→2.
            for (int ii = chassis.getNumModules() - 1; ii >= slot; ii--) {
                AdcModule existingModule = chassis.getAdminModule(ii);
                applyTagsFromList(existingModule, groupNumber, ii + 1, chassis
                        .getTags(existingModule, tagNameDictionary));
            }

            // Place the module back.
            chassis.addModule(slot, module);
            applyTags(module, tags, groupNumber, slot);

            // Balances the decrement done in redo.
            if (module instanceof UserDataProvider) {
                ((UserDataProvider) module).incTagUseCounts();
            }

            // Restore the references lost when the module was deleted.
            relinkModules(chassis, null, null, location, module);

            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }

        // Posted in both branches, after the chassis is restored.
        EventBus.post(new ProjectEvents.ModuleEvent(group, location, module, ProjectEvents.ModuleEvent.ModuleAction.ADDED));

        super.undo();
    }

    @Override
    public void redo() {
        if (module instanceof PowerSupply) {
            chassis.setVisualPowerSupply(null);
        } else {
            // The reference check has deleted the unused point tags and cleared the address of the
            // used ones; the tags still at the module's addresses go with it.
            tags = toTagMap(chassis.getTags(module, tagNameDictionary).stream()
                    .filter(tag -> !"".equals(tag.getIOAddress())).collect(Collectors.toList()));
            // Deleting first makes getAdminModule(ii) return the module that used to be at ii + 1.
            // Example: deleting slot 1 puts the former slot-2 module at index 1, and its tags are
            // assigned location 1.
            chassis.deleteModule(slot);

            // Decrement the index for all tags starting with the module after the one being deleted.
            int groupNumber = group.getGroupNumber();
            for (int ii = slot, nn = group.getNumModules(); ii < nn; ii++) {
                AdcModule existingModule = chassis.getAdminModule(ii);
                applyTagsFromList(existingModule, groupNumber, ii, chassis.getTags(existingModule, tagNameDictionary));
            }

            // Reverses the count taken by this module's tags; undo adds them back.
            if (module instanceof UserDataProvider) {
                ((UserDataProvider) module).decTagUseCounts();
            }

            // Gives an old module and no new one, so relinkModules takes its "deleted" branch from
            // this slot to the end.
            relinkModules(chassis, location, module, null, null);

            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }

        EventBus.post(new ProjectEvents.ModuleEvent(group, location, module, ProjectEvents.ModuleEvent.ModuleAction.DELETED));

        super.redo();
    }

    @Override
    public String getPresentationName() {
        return labelFor("Delete", chassis);
    }

    /**
     * Return the label for the undo menu item.
     *
     * @return the label for the undo menu item
     */

    @Override
    public String getUndoPresentationName() {
        // Undoing a delete re-adds the module, hence "Add"; for a group named "io" the label reads
        // "Add IO Module".
        return labelFor("Add", chassis);
    }

    /**
     * Return the label for the redo menu item.
     *
     * @return the label for the redo menu item
     */

    @Override
    public String getRedoPresentationName() {
        return labelFor("Delete", chassis);
    }

}
