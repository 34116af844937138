/*
 * Undoable move of one module from a slot in one base group's chassis to a slot in another group,
 * or the same one. The constructor captures the module and a callback from verifyAction. It also
 * converts the target slot to post-removal numbering and builds the source and target locations.
 * Redo first moves tag dictionary entries with relocateModules while the module still sits in its
 * source slot. It then removes the module, relinks the source chassis, calls the callback with
 * true, inserts at the target and relinks there, and posts DELETED and ADDED events. Undo runs the
 * same sequence with the roles of source and target swapped.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.tag.AdcTag;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * An undoable edit to move a module.
 */
@SuppressWarnings("squid:S110")
public class MoveModuleEdit extends ModuleEditBase {
    private AdcBaseGroup sourceGroup;
    private StackableChassis sourceChassis;
    private AdcModule module;
    /**
     * Obtained from verifyAction; called with true during redo and false during undo, each time
     * after removal and before reinsertion.
     */
    private Consumer<Boolean> moveCallback;
    private int sourceSlot;
    private AdcBaseGroup targetGroup;
    private StackableChassis targetChassis;
    private int targetSlot;
    private AdcModuleKey.Location sourceLocation;
    private AdcModuleKey.Location targetLocation;

    public MoveModuleEdit(AdcBaseGroup sourceGroup, int sourceSlot, AdcBaseGroup targetGroup, int targetSlot,
                          Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
        super(customNames);
        this.sourceGroup = sourceGroup;
        sourceChassis = (StackableChassis) sourceGroup.getChassis(0);
        module = sourceChassis.getAdminModule(sourceSlot);
        moveCallback = verifyAction(module, targetGroup);
        this.sourceSlot = sourceSlot;

        this.targetGroup = targetGroup;
        targetChassis = (StackableChassis) targetGroup.getChassis(0);
        this.targetSlot = targetSlot;

        // If we are staying in the same chassis and the target slot is after the source slot then decrement the target.
        if (sourceChassis == targetChassis) {
            // The target slot is given in numbering from before the source is removed. Removing
            // the source shifts later slots down one, so source 1, target 4 is stored as 3.
            if (targetSlot > this.sourceSlot) {
                this.targetSlot--;
            }
        }

        sourceLocation = new AdcModuleKey.Location(sourceGroup.getGroupNumber(), sourceSlot);

        // The parameter gets the same adjustment, here keyed on the group, so targetLocation also
        // carries the post-removal slot.
        if (sourceGroup == targetGroup) {
            if (sourceSlot < targetSlot) {
                targetSlot--;
            }
        }
        targetLocation = new AdcModuleKey.Location(targetGroup.getGroupNumber(), targetSlot);
    }

    @Override
    public void undo() {
        // Undo uses the target as the side to update and the source as the side to preserve, so
        // the module's tags go from targetSlot back to sourceSlot.
        relocateModules(targetGroup.getGroupNumber(), targetChassis, sourceGroup.getGroupNumber(), sourceChassis, this.targetSlot,
                this.sourceSlot);

        // Cleanup from the move...
        targetChassis.deleteModule(this.targetSlot);
        // With no new module this is the "deleted" relink of the target chassis from the target
        // slot onward.
        relinkModules(targetChassis, this.targetLocation, this.module, null, null);
        moveCallback.accept(false);
        // ... then undo it.
        sourceChassis.addModule(this.sourceSlot, this.module);
        // With no old module this is the "added" relink at sourceLocation; targetLocation is
        // passed as the module's previous address.
        relinkModules(sourceChassis, this.targetLocation, null, this.sourceLocation, module);

        EventBus.post(new ProjectEvents.ModuleEvent(this.targetGroup, this.targetLocation, this.module, ProjectEvents.ModuleEvent.ModuleAction.DELETED));

        EventBus.post(new ProjectEvents.ModuleEvent(this.sourceGroup, this.sourceLocation, this.module, ProjectEvents.ModuleEvent.ModuleAction.ADDED));

        super.undo();
    }

    @Override
    public void redo() {
        // First, apply the operation.
        relocateModules(sourceLocation.getGroup(), sourceChassis, targetLocation.getGroup(), targetChassis, this.sourceSlot,
                this.targetSlot);

        // Removal must follow relocateModules, which reads the moving module and its neighbours in
        // their pre-move slots.
        sourceChassis.deleteModule(this.sourceSlot);

        relinkModules(sourceChassis, this.sourceLocation, this.module, null, null);

        // Cleanup from the move...
        moveCallback.accept(true);

        // ...then redo the operation.
        targetChassis.addModule(this.targetSlot, this.module);
        // The "added" relink at targetLocation, with sourceLocation passed as the module's
        // previous address.
        relinkModules(targetChassis, this.sourceLocation, null, this.targetLocation, module);

        EventBus.post(new ProjectEvents.ModuleEvent(this.sourceGroup, this.sourceLocation, this.module, ProjectEvents.ModuleEvent.ModuleAction.DELETED));

        EventBus.post(new ProjectEvents.ModuleEvent(this.targetGroup, this.targetLocation, this.module, ProjectEvents.ModuleEvent.ModuleAction.ADDED));

        super.redo();
    }

    /**
     * Changes only the tag name dictionary, never the chassis contents. The moving module's tags
     * are detached first, the tags of the modules in between are reassigned one slot over, and
     * then the moving module's tags are attached at destSlot in preserveGroup.
     */
    private void relocateModules(int updateGroup, StackableChassis updateChassis,
                                 int preserveGroup, StackableChassis preserveChassis,
                                 int sourceSlot, int destSlot) {
        // retrieve a copy of the tags for the module we're about to move
        AdcModule sourceModule = updateChassis.getAdminModule(sourceSlot);
        List<AdcTag> sourceTagList = updateChassis.getTags(sourceModule, tagNameDictionary);
        // Detaching the moving module's tags first frees their entries before the neighbours are
        // reassigned.
        Map<Integer, AdcTag> sourceTags = toTagMap(sourceTagList);

        // Next, update the remaining modules in the source group.
        if (updateChassis == preserveChassis) {
            // Within one chassis, the modules from next to the source through destSlot each shift
            // one place toward the source. Example: source 1, dest 3 reassigns slot 2→1 and 3→2.
            // Source 3, dest 1 reassigns slot 2→3 and 1→2.
            final int increment = (sourceSlot < destSlot) ? 1 : -1;
            for (int ii = sourceSlot + increment; (increment > 0) ? (ii <= destSlot) : (ii >= destSlot); ii += increment) {
                AdcModule existingModule = updateChassis.getAdminModule(ii);
                applyTagsFromList(existingModule, updateGroup, (increment > 0) ? ii - 1 : ii + 1,
                        updateChassis.getTags(existingModule, tagNameDictionary));
            }
        } else {
            // Across chassis, every module after the source slot moves down one in the source
            // group.
            for (int ii = sourceSlot + 1, nn = updateChassis.getNumModules(); ii < nn; ii++) {
                AdcModule existingModule = updateChassis.getAdminModule(ii);
                applyTagsFromList(existingModule, updateGroup, ii - 1,
                        updateChassis.getTags(existingModule, tagNameDictionary));
            }
            // Now update the modules tags in the destination chassis
            for (int ii = preserveChassis.getNumModules() - 1; ii >= destSlot; ii--) {
                // Destination modules from the last one down to destSlot move up one, top first,
                // so no slot is reassigned before its own tags have moved.
                AdcModule existingModule = preserveChassis.getAdminModule(ii);
                applyTagsFromList(existingModule, preserveGroup, ii + 1,
                        preserveChassis.getTags(existingModule, tagNameDictionary));
            }
        }
        // Done last, after the destination slot's earlier owner has been moved out.
        applyTags(sourceModule, sourceTags, preserveGroup, destSlot);
    }

    @Override
    public String getPresentationName() {
        return labelFor("Move", sourceChassis);
    }

    @Override
    public String getUndoPresentationName() {
        // The undo label for a move reads, for example, "Unmove IO Module".
        return labelFor("Unmove", sourceChassis);
    }

    @Override
    public String getRedoPresentationName() {
        return labelFor("Move", sourceChassis);
    }
}
