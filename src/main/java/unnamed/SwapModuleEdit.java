/*
 * Swaps two modules between their group, slot and position locations in a PLC as an undoable edit.
 * The constructor records both locations, resolves the modules found there, builds one
 * verification callback per module and collects custom-name instructions from any
 * IdentifiableModule. Undo and redo both run the callbacks, with false on undo and true on redo,
 * and then call swapModules. They pass the same module order each time but reverse the target
 * location arrays. swapModules rewrites each I/O component's tag system id for the new location,
 * places both modules, remaps module keys, posts view events and updates the tag-name dictionary.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Undo/redo edit for swapping {@link AdcModule}s in an {@link AdcPlc}.
 *
 */
public class SwapModuleEdit extends PlcStateEdit {

    ///// Private data members.

    private int firstGroup;
    /**
     * Location of the first module when the edit was built; undo sends firstModule back here.
     */
    private int firstSlot;
    private int firstPosition;
    private AdcModule firstModule;

    /**
     * Location of the second module when the edit was built; redo sends firstModule here.
     */
    private int secondGroup;
    private int secondSlot;
    private int secondPosition;
    private AdcModule secondModule;

    /** Checks for the swapped {@code AdcModule}s, run on undo and redo. */
    private List<Consumer<Boolean>> moduleListeners;

    /**
     * Filled once in the constructor from both modules and passed unchanged to every
     * updateModuleKeys call in swapModules.
     */
    private Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions = new HashMap<>();

			///// Construction.

    /**
     * Constructor.
     *
     * @param plc The {@link AdcPlc} containing the modules to swap.
     * @param firstGroup The group number in which the first {@code AdcModule} is located.
     * @param firstSlot The slot the first {@code AdcModule} is located at.
     * @param firstPosition The position or channel the first {@code AdcModule} is located at.
     * @param secondGroup The group number in which the second {@code AdcModule} is located.
     * @param secondSlot The slot the second {@code AdcModule} is located at.
     * @param secondPosition The position or channel the second {@code AdcModule} is located at.
     */
    public SwapModuleEdit(AdcPlc plc, int firstGroup, int firstSlot, int firstPosition, 
    							int secondGroup, int secondSlot, int secondPosition) {
        this.firstGroup = firstGroup;
        this.firstSlot = firstSlot;
        this.firstPosition = firstPosition;
        AdcBaseGroup firstBaseGroup = plc.getBaseGroup(firstGroup);
        // The modules are resolved only here; undo and redo reuse these objects rather than
        // reading the slots again.
        firstModule = firstBaseGroup.getAdminModule(firstSlot, firstPosition);

        this.secondGroup = secondGroup;
        this.secondSlot = secondSlot;
        this.secondPosition = secondPosition;
        // Despite its name, this is the group holding the second module, which is where the first
        // module goes on redo.
        AdcBaseGroup newFirstBaseGroup = plc.getBaseGroup(secondGroup);
        secondModule = newFirstBaseGroup.getAdminModule(secondSlot, secondPosition);

        // Each check pairs a module with the group it lands in after the swap: firstModule with
        // the second module's group, and secondModule with firstBaseGroup.
        moduleListeners = Arrays.asList(
                verifyAction(firstModule, newFirstBaseGroup),
                verifyAction(secondModule, firstBaseGroup)
        );

        // Only IdentifiableModule instances contribute. Because putAll is used, an entry from
        // secondModule replaces one from firstModule for the same part.
        Stream.of(firstModule, secondModule)
                .filter(m -> m instanceof IdentifiableModule)
                .forEach(m -> customNameInstructions.putAll(
                        project.getCustomNameInstructions((IdentifiableModule)m)));
    }

			///// Undo/redo.

    /**
     * Undo the action.
     */
    @Override
    public void undo() {
        // Run the module checks.
        moduleListeners.forEach(l -> l.accept(false));

        // The targets list the first location first, so modules[0] (firstModule) returns to
        // firstGroup/firstSlot/firstPosition and modules[1] returns to the second location.
        swapModules(new AdcModule[] { firstModule, secondModule },
                    new int[] { firstGroup, secondGroup },
                    new int[] { firstSlot, secondSlot },
                    new int[] { firstPosition, secondPosition });

        // The superclass runs after the model is restored.
        super.undo();
    }

    /**
     * Redo the action.
     */
    @Override
    public void redo() {
        // Run the module checks.
        moduleListeners.forEach(l -> l.accept(true));

        // The targets are reversed here. For example, with first at (1,2,0) and second at (3,4,0),
        // firstModule ends at (3,4,0) and secondModule at (1,2,0).
        swapModules(new AdcModule[] { firstModule, secondModule },
                    new int[] { secondGroup, firstGroup },
                    new int[] { secondSlot, firstSlot },
                    new int[] { secondPosition, firstPosition });

        super.redo();
    }

    /**
     * Swap the specified {@link AdcModule}es within the {@link AdcPlc}.
     * 
     * @param modules The modules to swap.
     * @param groups The groups to locate the modules at.
     * @param slots The slots to locate the modules at.
     * @param positions The positions or channels to locate the modules at.
     */
    public void swapModules(AdcModule[] modules, int[] groups, int[] slots, int[] positions) {

        // Save tag information for updating the tagname dictionary.
        ArrayList<AdcTag> tags = new ArrayList<AdcTag>();
        // These four lists run in parallel, with one entry per I/O component across both modules
        // in visiting order, and updateEntries consumes them together at the end.
        ArrayList<Integer> tagIndexes = new ArrayList<Integer>();
        ArrayList<String> tagNames = new ArrayList<String>();
        ArrayList<String> sysId = new ArrayList<String>();

        // Move modules to their new slots and update tag information.
        for (int i = 0; i < modules.length; i++) {
            AdcModule module = modules[i];
            int group = groups[i];
            int slot = slots[i];
            int position = positions[i];
            // The arrays must have exactly two entries: 1 - i selects the other entry, which is
            // this module's location before the move. On redo, modules[0]'s oldGroup is groups[1]
            // = firstGroup, where it currently sits.
            int oldGroup = groups[1 - i];  // i == 0 ? groups[1] : groups[0]

            // Update modules IO Components.
            for (AdcIoComponent ioComponent : module.getIoComponents()) {
                // The ref name is captured before it is rewritten below, so the dictionary update
                // receives the pre-swap id.
                String oldSysId = ioComponent.getRefName();

                sysId.add(oldSysId);
                // Find the tag and store it in our array list.

                AdcTag tag = project.findTagBySysId(oldSysId);
                // Every component's ref name is expected to map to a tag, because the result is
                // used directly.
                tags.add(tag);

                String oldName = tag.getTagName();
                tagNames.add(oldName);
                // The index is taken before the tag changes.
                tagIndexes.add(project.findTagIndex(tag));

                // The system id object is changed in place. The prefix and channel are kept,
                // group, slot and position become the target location, and getSysId then gives the
                // new id string.
                AdcTagSystemId tagSysId = tag.getTagSystemId();
                // Change the group/slot to where the module will be once swapped in,
                // keeping the old channel.
                tagSysId.setId(tagSysId.getPrefix(), group, slot, position, tagSysId.getChannel());
                String newSysId = tagSysId.getSysId();
                ioComponent.setRefName(newSysId);
                // Only tags still named after their old system id are renamed. Any other name is
                // left as it is, while the I/O address below always follows the new id.
                if (oldName.equals(oldSysId)) {
                    // Update the tag name if it matches its old id.
                    tag.basicSetTagName(newSysId);
                }
                tag.basicSetIOAddress(newSysId);
            }

            // Move module to its new slot.
            AdcBaseGroup baseGroup = plc.getBaseGroup(group);
            // Both targets are written in the same loop, so each module overwrites the other's old
            // slot and no slot is left empty.
            baseGroup.setAdminModule(slot, position, module);

            // This first pass calls updateModuleKeys with null old and new keys. The keyed pass
            // runs later, after both modules are placed.
            if (module instanceof IdentifiableModule) {

                ((IdentifiableModule)module)
                        .applyCustomNames(project, true, null, null, customNameInstructions);
            
					// Move the module count between the two groups.
                baseGroup.incModuleCount(module);
                // The count is incremented on the target group and decremented on the group the
                // module came from. When both modules share a group, the calls cancel out.
                plc.getBaseGroup(oldGroup).decModuleCount(module);
            }
            
        }

        // Update the module keys from the old to the new locations and notify listeners.
        IntStream.range(0, modules.length).forEach(i -> {
            // This runs after the move loop, so both modules are already in their new slots when
            // keys are remapped and events fire.
            int[] newKey = new int[] { groups[i], slots[i], positions[i]};
            AdcBaseGroup baseGroup = plc.getBaseGroup(newKey[0]);
        	
            if(modules[i] instanceof IdentifiableModule)
            {
            	// The old key is the other entry's location, which is where this module sat before
            	// the swap.
            	int[] oldKey = new int[] { groups[1 - i], slots[1 - i], positions[1 - i] };
            	((IdentifiableModule)modules[i]).applyCustomNames(project, true, oldKey, newKey, customNameInstructions);
            }
            
        	// An EDITED event is posted for every module at its new location, identifiable or not.
        	EventBus.post(new ProjectEvents.ModuleEvent(baseGroup, new AdcModuleKey.Location(newKey),
                    modules[i], ProjectEvents.ModuleEvent.ModuleAction.EDITED));
        });
        
        // Post a validation event.
        EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));

    ///// Update the tagname dictionary.

        project.getTagnameDictionary().updateTagEntries(tags, tagNames, sysId, sysId, tagIndexes);
    }

			///// Edit presentation.

    /**
     * Get the presentation name.
     *
     * @return The presentation name.
     */
    @Override
    public String getPresentationName() {
        return "Swap Module";
    }

    /**
     * Get the presentation name for an Undo Menu Item.
     *
     * @return The presentation name for an Undo Menu Item.
     */
    @Override
    public String getUndoPresentationName() {
        // Undo restores both modules to their first locations; the generic and redo names are both
        // "Swap Module".
        return "Unswap Module";
    }

    /**
     * Get the presentation name for a Redo Menu Item.
     *
     * @return The presentation name for a Redo Menu Item.
     */
    @Override
    public String getRedoPresentationName() {
        return "Swap Module";
    }
}
