/*
 * Represents a module at a group, base and slot position as an entry in the tag search tree. Its
 * detail text and sort order come from that position and its type name. Navigating posts an
 * identification event for the module at the position. Filtering looks up the module's data
 * provider there and applies a tag change to its tags as an undoable edit.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;

public class ModuleSlotItem extends TagTreeEntry {
	private int group, base, slot;
	private String typeName;
	private boolean autoApply = false;

	ModuleSlotItem(String name, int group, int base, int slot, String typeName,
		NamedNode root) {
		this(name, group, base, slot, typeName, root, null, null);
	}

	ModuleSlotItem(String name, int group, int base, int slot, String typeName,
		NamedNode root, List<SearchMatch> matches, Boolean isDataAsStr) {
		super(name, root);
		this.group = group;
		this.base = base;
		this.slot = slot;
		this.typeName = typeName;
		this.entries = matches;
		// A null flag counts as false. The value is passed to addToTree together with an empty
		// category path.
		this.autoApply = isDataAsStr != null ? isDataAsStr.booleanValue()
		 					 : false;
	}

	@Override
	void registerNode() {
		registerPath(autoApply, new String[0]);
	}

	@Override
	public String getDetail() {
		return "Group " + group + ", Base " + base + ", Slot " + slot + ", "
			+ typeName + " " + describeEntries();
	}

	@Override
	public void navigate() {
		AdcPlc plc = PlcManager.getPlc();
		AdcModuleKey.Location loc = new AdcModuleKey.Location(group, base, slot);
		EventBus.post(new ProjectEvents.ModuleEvent(plc.getBaseGroup(group), loc,
			plc.getAdminModule(group, base, slot),
			ProjectEvents.ModuleEvent.ModuleAction.IDENTIFIED));
	}

	@Override
	public String getReplaceError(AdcAbstractTag changeTo) {
		return null;
	}

	@Override
	public boolean matchesFilter(AdcAbstractTag param,
		String origTagName, String newTagName, boolean isReplace) {
		// Stays false when no provider exists at the position, when the provider has no tags, or
		// when the edit reports itself not significant. Only a significant edit is performed and
		// posted to the undo history.
		boolean valGot = false;
		UserDataProvider mod = InputTextFormatter.findProvider(
					group, base, slot);
		if (mod != null) {
			List<AdcDataOperand> tags = mod.getTags();
			if (tags != null) {
				AsyncUndoableEdit edit = new TagChangeEdit(this, null, tags, param,
					origTagName, newTagName, isReplace, false);
				if (valGot = edit.isSignificant()) {
					edit.performEdit();
					UndoHistory.postEdit(edit);
				}
			}
		}
		return valGot;
	}

	@Override
	public boolean accepts(AdcAbstractTag param) {
		return matchesFilter(param, null, null, true);
	}

	public int compareWith(ModuleSlotItem msi) {
		// The array holds this/other pairs in the order group, base, slot, type name.
		return compareKeys(new Comparable[]{this.group, msi.group, this.base, msi.base,
			this.slot, msi.slot, this.typeName, msi.typeName});
	}

	@Override
	public int compareTo(Object obj) {
		return compareWith((ModuleSlotItem)obj);
	}
}
