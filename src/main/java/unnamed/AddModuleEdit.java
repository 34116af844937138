/*
 * Adds a module to a chassis slot, or replaces the module already there, as an undoable edit. The
 * four-argument constructor records the location and creates the new module's tags; for a CPU, it
 * also computes a watchdog value clamped to the CPU's range. The five-argument form adds
 * replacement setup or runs the verify check. Redo places the module, registers the new tags and
 * adjusts tag use counts; when nothing is replaced, it first rewrites the tags of later modules
 * for one slot higher. Undo reverses each step, while power supplies only change the chassis's
 * visual power supply.
 */
package unnamed;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.PowerSupply;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Undo/redo edit for adding or replacing a module in a plc.
 *
 */
public class AddModuleEdit extends ModuleEditBase {

		///// Private data.

	private AdcModule module;
	private int slot;
	private int groupNumber;  // group number of the base group

	private AdcBaseGroup group;
	private StackableChassis chassis;
	private AdcModuleKey.Location location;
	/**
	 * These tags are created once in the constructor and reused across redos; their system ids are
	 * set on redo and cleared on undo.
	 */
	private List<AdcTag> tags;

	/** If we're replacing an existing module **/
	private AdcModule replacedModule;

	/** Original Watchdog value */
	private int originalWatchdogTimer;

	/** Watchdog value */
	private int watchdogTimer;

		///// Constructor.

		/**
		 * Constructor for module addition or replacement.
		 * 
		 * @param group The base group to add the module.
		 * @param newModule The module that will replace the {@code existingModule}.
		 * @param slot The slot the new module will be placed into. 
		 * @param existingModule If not {@code null}, will make this new edit a replacement edit (aka not just adding a new module).
		 * @param customNameInstructions The custom name instructions passed to the superclass.
		 */
		public AddModuleEdit(AdcBaseGroup group, AdcModule newModule, int slot, AdcModule existingModule,
				Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions)
		{
			// Chaining first guarantees that tags, location and chassis exist before the
			// replacement setup uses them.
			this(group, newModule, slot, customNameInstructions);
			this.replacedModule = existingModule;

			// Setup for module replacement when there is an existing module.
			if (existingModule != null) { // this is a replacement edit

				// Update the new module to match the one it will replace.
				newModule.duplicate(existingModule);

				// The final flag is true when the new module is not HotSwappable.
				TagReferences.checkModuleReplacementWithFlag(null, existingModule,
						new AdcModuleKey.Location(group.getGroupNumber(), slot), newModule, !(newModule instanceof HotSwappable),
						project);

				// Drop the new tags whose I/O address is already in the tag name dictionary.
				for (Iterator<AdcTag> iter = tags.iterator(); iter.hasNext(); ) {
					AdcTag tag = iter.next();
					String ioAddress = tag.getIOAddress();
					// A tag is dropped when its address is already registered, so redo adds only
					// new addresses. If every address is present, the list ends up empty.
					if (tagNameDictionary.findTagByIoAddress(ioAddress) != null) {
						iter.remove();
					}
				}

			} else {
				// For a plain add, the verify check runs once here with true and never on undo or
				// redo.
				verifyAction(newModule, group).accept(true);
			}
	}

		/**
		 * Configure for module addition or replacement.
		 * 
		 * @param group The base group to add the module.
		 * @param newModule The module that will replace the {@code slot} module.
		 * @param slot The slot the new module will be placed into. 
		 * @param customNameInstructions The custom name instructions passed to the superclass.
		 */
		public AddModuleEdit(AdcBaseGroup group, AdcModule newModule, int slot,
							 Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions)
		{
			super(customNameInstructions);

			groupNumber = group.getGroupNumber();
    		this.group = group;
    		// Only chassis 0 of the group is used, and it is cast to StackableChassis.
    		this.chassis = (StackableChassis)group.getChassis(0);
    		this.module = newModule;
    		this.slot = slot;

    		this.location = new AdcModuleKey.Location(groupNumber, slot);
    		// Tag creation is asked for whenever GridSettings does not report deferral.
    		this.tags = chassis.createTags(groupNumber, slot, newModule, !GridSettings.isTagCreationDeferred(), null);

			// Set the watchdog timer for a new CPU, clamped to its scan watchdog range.
			if (newModule instanceof AdcCpuModule) {
				originalWatchdogTimer = project.getWatchdogTimer();
    			int[] range = ((AdcCpuModule)newModule).getScanWatchdogRange();
    			// The clamp uses range[0] as the minimum and range[1] as the maximum. For example,
    			// with range [10,200], 5 becomes 10, 500 becomes 200 and 50 stays 50.
    			watchdogTimer = originalWatchdogTimer < range[0] ? range[0] : (originalWatchdogTimer > range[1] ? range[1] : originalWatchdogTimer);
			}
    }

		/**
		 * Undo the add of a module.
		 */
	@Override
	public void undo()
	{
		if(module instanceof PowerSupply)
		{
			// This restores the replaced power supply, or null when the replaced module was not
			// one.
			PowerSupply replacedPS = replacedModule instanceof PowerSupply ? (PowerSupply)replacedModule : null;
			chassis.setVisualPowerSupply(replacedPS);
		}
		else
		{
			// Delete the added module, relink the modules, and remove the tags.
			chassis.deleteModule(this.slot);
			relinkModules(chassis, location, module, null, null);

			// Tags are removed in reverse creation order, and their system ids are cleared so that
			// redo can assign them again.
			ListIterator<AdcTag> i = tags.listIterator(tags.size());
			while (i.hasPrevious()) {
				AdcTag tag = i.previous();
				tagNameDictionary.removeTag(tag);
				tag.getTagSystemId().clear();
			}

			if(replacedModule != null)
			{
				// Apply back the module that was previously where the added module now exists.
				chassis.addModule(this.slot, replacedModule);
				relinkModules(chassis, null, null, location, replacedModule);
			}
			else
			{
				// Shift the following modules back and apply their tags.
				for (int mod=slot, chasnum=chassis.getNumModules (); mod < chasnum; mod++) {
					// After the delete, each module from slot onward has its tags rewritten for
					// its current slot index.
					AdcModule targetModule = chassis.getAdminModule(mod);
					List<AdcTag> targetModuleTags = chassis.getTags(targetModule, tagNameDictionary);
					applyTagsFromList(targetModule, groupNumber, mod, targetModuleTags);
				}
			}

			if(module instanceof UserDataProvider)
				((UserDataProvider)module).decTagUseCounts();

			// If this is a replacement add, then increment its tag use counts.
			if(replacedModule instanceof UserDataProvider)
				((UserDataProvider) replacedModule).incTagUseCounts();

			// Reapply old CPU watchdog timer and notify listeners.
			if (replacedModule instanceof AdcCpuModule) {
				// The saved watchdog value is restored only when the replaced module is a CPU.
				project.setWatchdogTimer(originalWatchdogTimer);
				EventBus.post(new ProjectEvents.ModuleEvent(
						group, location, replacedModule, ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED));
			}
		}
		
		// DELETED is posted for every undo, including the power-supply path.
		EventBus.post(new ProjectEvents.ModuleEvent(
    		group, location, module, ProjectEvents.ModuleEvent.ModuleAction.DELETED));

			super.undo();
		}

		/**
		 * Redo the addition of a module.
		 */
	@Override
	public void redo()
	{
		if(module instanceof PowerSupply)
		{
			chassis.setVisualPowerSupply((PowerSupply)module);
		}
		else
		{
			// Remove replacedModule and relink the modules.
			if(replacedModule != null)
			{
				chassis.deleteModule(slot);
				relinkModules(chassis, location, replacedModule, null, null);
			}
			else
			{
				// Shift the following modules forward and apply their tags.
				for (int mod=chassis.getNumModules() - 1; mod >= slot; mod--) {
					// The loop counts down from the last module so each module's tags move to mod
					// + 1 before the one below moves. For example, with 4 modules and slot 1,
					// modules 3, 2 and 1 get slots 4, 3 and 2.
					AdcModule targetModule = chassis.getAdminModule(mod);
					List<AdcTag> targetModuleTags = chassis.getTags(targetModule, tagNameDictionary);
					applyTagsFromList(targetModule, groupNumber, mod + 1, targetModuleTags);
				}
			}

			// Add tags that now represent the new IoComponents.
			for (AdcTag tag : tags) {
				// Each id is set before the tag enters the dictionary.
				tag.getTagSystemId().setId();
				tagNameDictionary.addTag(tag);
			}

			chassis.addModule(slot, module);

			if(replacedModule instanceof UserDataProvider)
				((UserDataProvider) replacedModule).decTagUseCounts();

			if(module instanceof UserDataProvider)
				((UserDataProvider) module).incTagUseCounts();

			// Relinking happens after the module is in the chassis, matching undo, which relinks
			// after deleting.
			relinkModules(chassis, null, null, location, module);

			// Apply the new CPU watchdog timer and notify listeners.
			if (module instanceof AdcCpuModule) {
				// The clamped value from the constructor is applied here.
				project.setWatchdogTimer(watchdogTimer);
				EventBus.post(new ProjectEvents.ModuleEvent(group, location,
						module, ProjectEvents.ModuleEvent.ModuleAction.CPU_ADDED));
			}
		}
		
		EventBus.post(new ProjectEvents.ModuleEvent(group, location, module, ProjectEvents.ModuleEvent.ModuleAction.ADDED));
		super.redo();
	}

		/**
		 * Get the presentation name for a Redo|Undo Menu Item. 
		 */
		@Override
		public String getPresentationName() 
		{
			return labelFor("Add", chassis);
		}

		/**
		 * Returns the presentation name for an Undo Menu Item.
		 */
		@Override
		public String getUndoPresentationName() 
		{
			return labelFor("Delete", chassis);
		}

		/**
		 * Returns the presentation name for a Redo Menu Item.
		 */
		@Override
		public String getRedoPresentationName() 
		{
			return labelFor("Add", chassis);
		}
}
