/*
 * Represents a module as a search tree entry, showing the module's name and match summary and
 * ordering entries by module id number. Filtering copies the module's tags and hands them to an
 * undoable tag change posted through the undo history.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;

public class ModuleItem extends TagTreeEntry {
	private InternalServer module;

	ModuleItem(String tagName, InternalServer mod, NamedNode root) {
		this(tagName, mod, null, root);
	}

	ModuleItem(String tagName, InternalServer mod,
		List<SearchMatch> matches, NamedNode root) {
		super(tagName, root);
		this.module = mod;
		this.entries = matches;
	}

	@Override
	void registerNode() {
		registerPath(true, new String[0]);
	}

	@Override
	public String getDetail() {
		return module.getName() + " " + describeEntries();
	}

	@Override
	public void navigate() {
		(module.getIdNumber() == Integer.MAX_VALUE ? CoverWindow.getWindow() :
				ModuleWindow.getInstance()).showWindow();
	}

	@Override
	public String getReplaceError(AdcAbstractTag changeTo) {
		return null;
	}

	@Override
	public boolean matchesFilter(AdcAbstractTag param,
		String origTagName, String newTagName, boolean isReplace) {
		List<AdcDataOperand> valList = new ArrayList<AdcDataOperand>(
			module.getTags());
		// An empty tag list counts as a match without creating any edit.
		return valList.isEmpty() || UndoHistory.performAndPost(
			new TagChangeEdit(this,
			null, valList, param, origTagName, newTagName, isReplace, true));
	}

	@Override
	public boolean accepts(AdcAbstractTag param) {
		return matchesFilter(param, null, null, true);
	}

	public int compareWith(ModuleItem oi) {
		return compareKeys(new Comparable[]{this.module.getIdNumber(),
			oi.module.getIdNumber()});
	}

	@Override
	public int compareTo(Object other) {
		return compareWith((ModuleItem)other);
	}
}
