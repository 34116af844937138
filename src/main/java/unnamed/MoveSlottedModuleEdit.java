/*
 * Moves one module between slot locations in a PLC and carries its identity along. Its I/O and
 * status tags get a system id, I/O address and name for the new location, I/O components are
 * rekeyed, custom names are migrated and group module counts are adjusted. The constructor takes a
 * snapshot of the tags, the names to apply at each end and the component map. Undo and redo both
 * call relocateModule with the two locations swapped, after applying or reverting the auto-verify
 * toggle.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcIoComponent;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Consumer;

public class MoveSlottedModuleEdit extends PlcStateEdit {
    /**
     * Relocation always works on this PLC, the one passed to the constructor, and not on the
     * inherited plc field.
     */
    AdcPlc plc5;
    
    int sourceGroup;
    int sourceChassis;
    int sourceSlot;
    
    int targetGroup;
    int targetChassis;
    int targetSlot;
    
    AdcModule module;
    Consumer<Boolean> verifyAction;
    
    /**
     * The same tag objects are changed by each relocation; index i lines up with index i of both
     * name lists.
     */
    Vector<AdcTag> sourceTags;
    /**
     * An entry is null where the tag's name equalled its system id when the edit was built.
     */
    Vector<String> sourceTagNames;
    Vector<String> targetTagNames;
    /**
     * Keyed by reference name, which relocateModule treats as the system id and rekeys after each
     * move.
     */
    TreeMap<String, AdcIoComponent> ioComponents = new TreeMap<>();
    Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions;
    
    public MoveSlottedModuleEdit(
            AdcPlc plc,
            int oldGroupNumber,
            int oldChassisNumber,
            int oldSlotNumber,
            int newGroupNumber,
            int newChassisNumber,
            int newSlotNumber,
            List<AdcTag> oldTags,
            List<AdcTag> newTags) {
        plc5 = plc;
        
        this.sourceGroup = oldGroupNumber;
        this.sourceChassis = oldChassisNumber;
        this.sourceSlot = oldSlotNumber;
        module = plc.getBaseGroup(sourceGroup)
                .getBaseChassis(oldChassisNumber)
                .getAdminModule(oldSlotNumber);
        
        this.targetGroup = newGroupNumber;
        this.targetChassis = newChassisNumber;
        this.targetSlot = newSlotNumber;
        
        // Decided against the target group as it is now, so undo reverts exactly the change that
        // redo applies.
        verifyAction = verifyAction(module, plc.getBaseGroup(targetGroup));
        
        sourceTags = TagUtils.getModuleIoTags(project, module);
        sourceTags.addAll(TagUtils.getModuleStatusTags(project, module));
        
        // Target names pair up with source tags by position, oldTags first and then newTags.
        Vector<AdcTag> targetTags = new Vector<>();
        if (oldTags != null)
            targetTags.addAll(oldTags);
        if (newTags != null)
            targetTags.addAll(newTags);
        
        sourceTagNames = new Vector<>();
        targetTagNames = new Vector<>();
        
        // Only the first min(source, target) tags get stored names; with 8 source tags and 6
        // target tags, tags 6 and 7 use the fallback in relocateModule.
        int maxTags = Math.min(sourceTags.size(), targetTags.size());
        for (int i = 0; i < maxTags; i++)
        {
            AdcTag sourceTag = sourceTags.get(i);
            String tagName = sourceTag.getTagName();
            sourceTagNames.add(
                    tagName.equals(sourceTag.getSystemId())
                    ? null : tagName);
            
            AdcTag targetTag = targetTags.get(i);
            tagName = targetTag.getTagName();
            targetTagNames.add(
                    tagName.equals(targetTag.getSystemId())
                    ? null : tagName);
        }
        
        module.getIoComponents().forEach(p -> ioComponents.put(p.getRefName(), p));
        
        if (module instanceof IdentifiableModule)
        {
            customNameInstructions = project.getCustomNameInstructions((IdentifiableModule)module);
        }
    }
    
    /**
     * The to* parameters are the location the module leaves and the from* parameters the one it
     * goes to, as the undo and redo calls show; fromBaseGroup below likewise holds the vacated
     * group.
     */
    private void relocateModule(
            int toGroup,
            int toChassis,
            int toSlot,
            int fromGroup,
            int fromChassis,
            int fromSlot,
            List<String> tagNames) {
        // Remove from original location
        AdcBaseGroup fromBaseGroup = plc5.getBaseGroup(toGroup);
        // The old slot is emptied before any tag changes and before the module is placed again.
        fromBaseGroup.getBaseChassis(toChassis)
                .setAdminModule(toSlot, null);
        
        // Rename tags
        List<String> oldNames = new ArrayList<>();
        List<String> oldSystemIds = new ArrayList<>();
        List<Integer> oldLineNumbers = new ArrayList<>();
        int numTags = sourceTags.size();
        for (int i = 0; i < numTags; i++)
        {
            AdcTag tag = sourceTags.get(i);
            String oldName = tag.getTagName();
            
            oldNames.add(oldName);
            // Old names, system ids and indexes are taken before the tag changes, so the
            // dictionary update can map old entries to new ones.
            oldLineNumbers.add(project.findTagIndex(tag));
            String oldSystemId = tag.getSystemId();
            oldSystemIds.add(oldSystemId);
            
            // New system id
            AdcTagSystemId idObj = tag.getTagSystemId();
            // The system id keeps its prefix and channel and takes the destination group, chassis
            // and slot.
            idObj.setId(
                    idObj.getPrefix(),
                    fromGroup,
                    fromChassis,
                    fromSlot,
                    idObj.getChannel());
            String newSystemId = idObj.getSysId();
            
            // New name
            String newName =
                    i < tagNames.size() ? (tagNames.get(i) != null ? tagNames.get(i) : newSystemId)
                    : oldName.equals(oldSystemId) ? newSystemId : oldName;
            // A stored name wins, and a stored null (a name that equalled its system id) gives the
            // new system id; past the stored list, a name that equalled the old system id becomes
            // the new system id and any other name stays as it is.
            tag.basicSetTagName(newName);
            
            // New IO address
            tag.basicSetIOAddress(idObj.getSysId());
            
            // Rename IO component if necessary
            AdcIoComponent comp = ioComponents.get(oldSystemId);
            // The component is removed and put back under the new id, so the next relocation finds
            // it by the id it now carries.
            if (comp != null)
            {
                ioComponents.remove(oldSystemId);
                comp.setRefName(newSystemId);
                ioComponents.put(newSystemId, comp);
            }
        }
        
        // The dictionary is updated once, after every tag has been renamed.
        project.getTagnameDictionary()
                .updateTagEntries(sourceTags, oldNames, oldSystemIds, oldSystemIds, oldLineNumbers);
        
        // Set to new location
        AdcBaseGroup toBaseGroup = plc5.getBaseGroup(fromGroup);
        toBaseGroup.getBaseChassis(fromChassis)
                .setAdminModule(fromSlot, module);
        
        // Migrate custom names
        if (module instanceof IdentifiableModule)
        {
            ((IdentifiableModule)module).applyCustomNames(
                    project,
                    true,
                    new int[]{toGroup, toChassis, toSlot},
                    new int[]{fromGroup, fromChassis, fromSlot},
                    customNameInstructions);
            
            // Group module counts move only for IdentifiableModule instances.
            fromBaseGroup.decModuleCount(module);
            toBaseGroup.incModuleCount(module);
            
            EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
        }
        
        // The event pair reports a delete at the vacated location and an add at the new one, with
        // the same module object.
        EventBus.post(new ProjectEvents.ModuleEvent(
                fromBaseGroup,
                new AdcModuleKey.Location(toGroup, toChassis, toSlot),
                module,
                ProjectEvents.ModuleEvent.ModuleAction.DELETED));
        EventBus.post(new ProjectEvents.ModuleEvent(
                toBaseGroup,
                new AdcModuleKey.Location(fromGroup, fromChassis, fromSlot),
                module,
                ProjectEvents.ModuleEvent.ModuleAction.ADDED));
    }
    
    @Override
    public void undo() {
        // Auto verify
        verifyAction.accept(false);
        
        // Undo moves the module back to the source location with the names captured for that side.
        relocateModule(
                targetGroup,
                targetChassis,
                targetSlot,
                sourceGroup,
                sourceChassis,
                sourceSlot,
                sourceTagNames);
        super.undo();
    }
    
    @Override
    public void redo() {
        // Auto verify
        verifyAction.accept(true);
        
        // Redo moves the module to the target location with the target-side names.
        relocateModule(
                sourceGroup,
                sourceChassis,
                sourceSlot,
                targetGroup,
                targetChassis,
                targetSlot,
                targetTagNames);
        super.redo();
    }
    
    @Override
    public String getPresentationName() {
        return "Move Module";
    }
    
    @Override
    public String getUndoPresentationName() {
        return "Unmove Module";
    }
    
    @Override
    public String getRedoPresentationName() {
        return "Move Module";
    }
}
