/*
 * Deletes the module in one chassis slot and restores it on undo. The constructor captures the
 * slot object, its index, the module in it and, for identifiable modules, the custom-name
 * instructions that refer to it. redo deletes the module by slot number. undo puts it back, either
 * into the fixed slot or by re-inserting the slot object. Both directions optionally move tags for
 * packing, update custom names, module counts and tag use counts, and publish module events. Each
 * calls the superclass last.
 */
package unnamed;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.plc.UserDataProvider;

import java.util.List;
import java.util.Map;

import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.ModuleEvent.ModuleAction;
import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

/**
 * UnDoable edit to delete a module.
 */
public class ModuleDeleteEdit extends PlcStateEdit {

	private AdcBaseGroup group;
	private AdcBaseChassis chassis;
	private AdcSlot slot;
	private int slotIndex;
	private AdcModule module;
	private boolean packingEnabled;
	/**
	 * Taken once at construction and reused by both packing moves, so undo and redo work against
	 * the same dictionary.
	 */
	private TagNameDictionary tagnameDictionary = project.getTagnameDictionary();
	/**
	 * Stays null unless the module is an IdentifiableModule; every read is inside a branch guarded
	 * by that same instanceof test.
	 */
	private Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions;

	public ModuleDeleteEdit(AdcPlc plc, AdcBaseGroup group, AdcBaseChassis chassis, int slotIndex) {
		// Tag packing is on by default.
		this(plc, group, chassis, slotIndex, true);
	}

	public ModuleDeleteEdit(AdcPlc plc, AdcBaseGroup group, AdcBaseChassis chassis, int slotIndex, boolean packingEnabled) {
		this.group = group;
		this.chassis = chassis;
		// Captured before anything is deleted so that, on a chassis without fixed slots, undo can
		// re-insert this same slot instance at its old index.
		slot = this.chassis.getSlots().get(slotIndex);
		this.slotIndex = slotIndex;
		// May be null when the slot is empty; isSignificant and the null checks in undo and redo
		// handle that case.
		module = this.chassis.getAdminModule(slotIndex);
		this.packingEnabled = packingEnabled;
		if (module instanceof IdentifiableModule) {
			customNameInstructions = project.getCustomNameInstructions((IdentifiableModule)module);
		}
	}

	@Override
	public boolean isSignificant() {
		// With fixed slots, deleting from an empty slot changes nothing, so the edit only counts
		// when a module was present. Otherwise the slot itself is removed, which always counts.
		return !chassis.hasFixedSlots() || (module != null);
	}

	@Override
	public void undo() {
		if (chassis.hasFixedSlots()) {
			chassis.addModule(slot.getSlotNumber(), module);
		}
		else {
			// re-insert the chassis slot from which the module was deleted
			chassis.addSlot(slotIndex, slot);
		}

		// reverse move
		if (packingEnabled) {
			// Example: slotIndex 2 gives oldTagCount 3; with 6 slots after re-insertion, maxSlots
			// = max(5, 3) = 5. The range arguments are passed in the opposite order to redo, so
			// tags move back the other way.
			int oldTagCount = slotIndex + 1;
			int maxSlots = Math.max(chassis.getNumSlots() - 1, oldTagCount);
			chassis.moveTagsIfPackingNeeded(group.getGroupNumber(), maxSlots, oldTagCount, tagnameDictionary);
		}

		int groupNumber = group.getGroupNumber();
		int baseNum = chassis.getBaseNumber();
		// Passed as both address arguments below, unlike redo, which passes null for both.
		int[] addr = { groupNumber, baseNum, slotIndex };

		if (module instanceof IdentifiableModule) {
			((IdentifiableModule)module).applyCustomNames(project, false, addr, addr, customNameInstructions);
			plc.incModuleCount(module, group);
			// A validation event is only worth publishing when some instruction referred to the
			// module.
			if (!customNameInstructions.isEmpty()) {
				EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
			}
		}
		if (module instanceof UserDataProvider) {
			((UserDataProvider)module).incTagUseCounts();
		}
		if (module != null) {
			AdcModuleKey.Location loc = new AdcModuleKey.Location(groupNumber, baseNum, slotIndex);
			EventBus.post(new ModuleEvent(group, loc, module, ModuleAction.ADDED));
			// also notify listeners if module is a CPU
			if (module instanceof AdcCpuModule) {
				EventBus.post(new ModuleEvent(group, loc, module, ModuleAction.CPU_ADDED));
			}
		}
		// The superclass is called only after the model is restored and listeners are notified.
		super.undo();
	}

	@Override
	public void redo() {
		int slotNumber = slot.getSlotNumber();
		// Deletes by the slot's own number, not by its list index, so it matches chassis that
		// number slots differently from their position.
		chassis.deleteModule(slotNumber);

		if (packingEnabled) {
			// Example: slotNumber 3 with 8 slots remaining gives maxSlots = max(3, 7) = 7, so tags
			// from slot 3 up to 7 are candidates for packing.
			int maxSlots = Math.max(slotNumber, chassis.getNumSlots() - 1);
			chassis.moveTagsIfPackingNeeded(group.getGroupNumber(), slotNumber, maxSlots, tagnameDictionary);
		}

		int groupNumber = group.getGroupNumber();
		int baseNum = chassis.getBaseNumber();
		if (module instanceof IdentifiableModule) {
			((IdentifiableModule)module).applyCustomNames(project, true, null, null, customNameInstructions);
			plc.decModuleCount(module, group);
			if (!customNameInstructions.isEmpty()) {
				EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
			}
		}
		if (module instanceof UserDataProvider) {
			((UserDataProvider)module).decTagUseCounts();
		}
		if (module != null) {
			// The location uses the slot number, while undo builds its location from slotIndex.
			AdcModuleKey.Location loc = new AdcModuleKey.Location(groupNumber, baseNum, slotNumber);
			EventBus.post(new ModuleEvent(group, loc, module, ModuleAction.DELETED));
		}
		super.redo();
	}

	/** module's custom instructions at time of delete operation */

	public Map<IdentifiablePart, List<CustomNameInstruction>> getCustomNameInstructions() {
		// Null when the deleted module was not an IdentifiableModule.
		return customNameInstructions;
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_MODULE");
	}

	@Override
	public String getUndoPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_MODULE");
	}

	@Override
	public String getRedoPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DEL_MODULE");
	}
}
