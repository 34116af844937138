/*
 * Represents a single tag as a search tree entry that only takes part in comment search and
 * replace. Tag filtering always reports no match, and navigation does nothing. matchesParams
 * builds an undoable edit that records the tag's comment and swaps in the replacement text.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.util.regex.Matcher;

public class TagItem extends TagTreeEntry {
	private AdcAbstractTag tag;
	private int type = 0;

	TagItem(AdcAbstractTag param, int type, NamedNode root) {
		super(param.getTagName(), root);
		tag = param;
		this.type = type;
	}

	@Override
	void registerNode() {
		registerPath(true, new String[0]);
	}

	@Override
	public String getDetail() {
		String info = "";
		String typeStr;
		// A categorized type that is not a single type is shown by its category name; any other
		// type is shown by its own type name.
		if (TagUtils.isCategorized(type) && !TagUtils.isSingleValueType(type)) {
			typeStr = TagUtils.getCategoryName(type);
		}
		else {
			typeStr = TagUtils.getDisplayTypeName(type);
		}
		info = tag.getTagName() + ", Type = " + typeStr;
		return info;
	}

	@Override
	public void navigate() {
		// intentionally left blank
	}

	@Override
	public String getReplaceError(AdcAbstractTag changeTo) {
		return null;
	}

	@Override
	public boolean matchesFilter(AdcAbstractTag param,
		String origTagName, String newTagName, boolean isReplace) {
		return false;
	}

	@Override
	public boolean accepts(AdcAbstractTag param) {
		return false;
	}

	@Override
	public boolean matchesParams(final String searchText,
		final String replaceText, final boolean[] opts) {
		ProjectEdit edit = new ProjectEdit() {
			boolean changed = false;
			AdcAbstractTag aoiTag = null;
			String comment = null;
			{
				aoiTag = tag;
				comment = aoiTag.getComment();
				changed = SearchSource.hasMatch(
					searchText, comment, opts);
				if (changed) {
					TagItem.this.setState(
						CheckState.disabled);
					TagItem.this.updateParentState();
				}
			}

			@Override
			public boolean isSignificant() {
				return changed;
			}

			@Override
			public void undo() {
				aoiTag.setComment(comment);
				super.undo();
			}

			@Override
			public void redo() {
				Matcher match = SearchSource
					.getMatcher(searchText, comment, opts);
				// A null matcher leaves the comment unchanged.
				if (match != null) {
					String replace = match.replaceAll(replaceText);
					aoiTag.setComment(replace);
				}
				super.redo();
			}
		};
		return edit.isSignificant()
			&& UndoHistory.performAndPost(edit);
	}

	public int compareWith(TagItem oi) {
		return compareKeys(new Comparable[]{this.tag.getTagName(), oi.tag.getTagName(),
			this.type, oi.type});
	}

	@Override
	public int compareTo(Object other) {
		return compareWith((TagItem)other);
	}
}
