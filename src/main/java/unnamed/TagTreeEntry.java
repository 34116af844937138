/*
 * Base class for checkable leaf nodes in a search-result tree, each standing for one base tag name
 * found at some location. A subclass's registerNode calls registerPath, which finds or creates
 * sorted folder nodes under parentNode and then either inserts the entry at its sorted position
 * or, when an equal sibling already exists, raises that sibling's count instead. The replacement
 * helpers check and perform swapping the base tag inside a tag path that may be indirected, and
 * disable the node once a swap takes effect. The occurrence counts and collected SearchMatch
 * entries feed the display strings.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

@SuppressWarnings("unchecked, static-access")
public abstract class TagTreeEntry<T extends TagTreeEntry<T>> extends CheckNode implements Comparable<T> {
	/**
	 * Name given at construction; used to verify replacements and to skip replacing a tag with one
	 * of the same name.
	 */
	private String baseTagName;
	/**
	 * Root under which registerPath builds folders; its name also starts getDescription.
	 */
	NamedNode parentNode;

	/**
	 * Matching entries were pre-collected into this list.
	 */
	protected List<SearchMatch> entries = null;

	/**
	 * count starts at 1 for this occurrence; readOnlyCount starts at 0 and only feeds
	 * occurrenceSuffix here.
	 */
	protected int count, readOnlyCount;

	TagTreeEntry(String name, NamedNode location) {
		baseTagName = name;

		parentNode = location;
		count = 1;
		readOnlyCount = 0;

		setAllowsChildren(false);
	}

	/**
	 * Determine proper tree node location and insert into the tree.
	 */
	abstract void registerNode();

	/**
	 * Get a simple descriptive string.
	 */
	public abstract String getDetail();

	/**
	 * Navigate to a resource corresponding to this entry.
	 */
	public abstract void navigate();

	/**
	 * Evaluate whether the given tag is a possible replacement for this entry.
	 * Return null if that replacement is ready to apply, or an error describing the violation.
	 */
	public abstract String getReplaceError(AdcAbstractTag with);

	public void onAttach() {}

	public void onDetach() {}
	
	void increment() {
		// Called on an existing equal sibling in place of inserting a duplicate node.
		count++;
	}

	String occurrenceSuffix() {
		String times = "";

		// Examples: count 1 and R/O 1 give " (R/O)"; count 3 and R/O 0 give " (3 occurrences)";
		// count 3 and R/O 1 give " (3 occurrences, 1 R/O )"; any other combination, such as count
		// 1 and R/O 0, gives "".
		if (count == 1 && readOnlyCount == 1) {
			times = " (R/O)";
		} else if (count > 1 && readOnlyCount == 0) {
			times = " (" + count + " occurrences)";
		} else if (count > 1 && readOnlyCount > 0) {
			times = " (" + count + " occurrences, " + readOnlyCount + " R/O )";
		}

		return times;
	}

	protected String getCategory() {
		// getDescription leaves out the bracketed category only when the category is this same
		// string.
		return "[Unknown]";  // Unknown category
	}

	/**
	 * Return copies of the collected entries.
	 */
	public List<SearchMatch> copyEntries() {
		ArrayList<SearchMatch> copied = new ArrayList<SearchMatch>();

		if (entries != null && !entries.isEmpty()) {
			for (SearchMatch te : entries) {
				// Each entry is cloned into a new list; a null or empty list gives an empty
				// result.
				copied.add((SearchMatch) te.clone());
			}
		}

		return copied;
	}

	void registerPath(boolean propagate, String ... labels) {
		ArrayList<String> names;
		ArrayList<TagTreeEntry> others;
		NamedNode current = parentNode;
		NamedNode node = null;
		int index = 0;

		// Determine the folder location of the new node.
		for (String nodeName : labels) {
			// Collect the names of the current node's children
			names = new ArrayList<String>();
			for (Enumeration enu = current.children(); enu.hasMoreElements();) {
				TreeNode tn = (TreeNode)enu.nextElement();
				names.add(tn.toString());
			}

			// Binary search assumes the children are already sorted by name, which holds because
			// new folders go in at the insertion point; with children "A" and "C", label "B" gives
			// -2 and lands at index 1.
			index = Collections.binarySearch(names, nodeName);

			// Create Folder Node
			if (index < 0) {
				node = new NamedNode(nodeName, current, -index -1);
				current = node;
			// Descend to existing folder
			} else {
				current = (NamedNode)current.getChildAt(index);
			}
		}

		// Search for matching sibling
		others = new ArrayList<TagTreeEntry>();
		for (Enumeration enu = current.children(); enu.hasMoreElements();) {
			TreeNode tn = (TreeNode)enu.nextElement();
			// The final folder must hold only TagTreeEntry children for this cast to hold.
			others.add((TagTreeEntry)tn);
		}

		// Uses the subclass compareTo, so an entry at an equal location counts as the same entry.
		index = Collections.binarySearch((List) others, this);

		// Insert Tag Node, maintaining order
		if (index < 0) {
			current.insert(this, -index -1);

		// Increment the occurrence count within the other node
		} else {
			TagTreeEntry other = others.get(index);
			// On a duplicate this node is never inserted; only the sibling's count grows.
			other.increment();
		}

		// propagate picks a full or absent check state, which is then pushed up to the parent.
		setState(propagate ? CheckState.full : CheckState.absent);
		updateParentState();
	}

	protected String replaceTag(AdcAbstractTag oldTag, AdcAbstractTag newTag) {
		return validateTagMatch(oldTag, null, newTag, null);
	}

	protected String validateTagMatch(AdcAbstractTag oldTag, String oldTagRemainder, AdcAbstractTag newTag, String newTagRemainder) {
		String error = null;

		if (oldTag != null) {
			// With both remainders given, the path parts after the base tag must match ignoring
			// case; otherwise oldTag checks replacing baseTagName. A null oldTag yields no error.
			if (oldTagRemainder != null && newTagRemainder != null) {
				String oldRem = oldTag.getNameRemainder(oldTagRemainder);
				String newRem = newTag.getNameRemainder(newTagRemainder);
				if (!oldRem.equalsIgnoreCase(newRem))
					error = "Tag Name Remainders do not match";
			} else {
				error = oldTag.verifyReplaceBasicTag(baseTagName, newTag);
			}
		}

		return error;
	}

	protected String validateTag(String oldTagName, AdcAbstractTag newTag) {
		// The first element of the resolved path is the tag; an unresolvable name yields no error.
		AdcAbstractTag oldTag = (AdcAbstractTag)TagUtils.resolveTagPath(oldTagName, false)[0];
		return oldTag == null ? null : replaceTag(oldTag, newTag);
	}

	protected AdcAbstractTag replaceTagIfChanged(AdcAbstractTag oldTag, AdcAbstractTag newTag) {
		return replaceTagInPath(oldTag, null, newTag, null, true);
	}

	/**
	 * Replace a basic tag with a different tag, while preserving other parts of a tag path.
	 * oldTagRemainder and newTagRemainder may be null unless the original tag name was indirected.
	 */
	protected AdcAbstractTag replaceTagInPath(AdcAbstractTag oldTag, String oldTagRemainder, AdcAbstractTag newTag, String newTagRemainder, boolean complete) {
		AdcAbstractTag checkTag;
		AdcAbstractTag result = oldTag;
		// Indirect handling applies only when both remainders are non-null.
		boolean indirect = oldTagRemainder != null && newTagRemainder != null;
		String name = null;
		// For a structure element the element tag name is compared instead of the full name.
		if (newTag instanceof AdcTag && ((AdcTag) newTag).isStructureElement()) 	{
			name =((AdcTag) newTag).getStructElementName();
		} else if (newTag != null) {
			name = newTag.getTagName();
		}

		if (oldTag != null && newTag != null) {
			if (indirect) {
				checkTag = oldTag;
				boolean hit = false;

				// Find the first member whose name remainder matches.
				// Without members, check the top-level name.
				String match = newTag.getNameRemainder(newTagRemainder);
				List members = oldTag.getMembers(AdcAbstractTag.class);
				if (!members.isEmpty()) {
					for (Object member : members) {
						checkTag = ((AdcDataOperand) member).getTag();
						// Takes the first member whose remainder matches; if none does, hit stays
						// false and nothing is replaced.
						hit = checkTag.getNameRemainder(oldTagRemainder).equalsIgnoreCase(match);
						if (hit) break;
					}
				} else {
					hit = oldTag.getNameRemainder(oldTagRemainder).equalsIgnoreCase(match);
				}

				if (hit) {
					// Replaces the matched member's own base tag name rather than this entry's
					// baseTagName.
					result = oldTag.replaceBasicTag(checkTag.getBaseTagName(), newTag);
				}

			} else if (!baseTagName.equalsIgnoreCase(name)) {
				// Reached only when the new name differs from baseTagName ignoring case; an equal
				// name returns oldTag unchanged.
				result = oldTag.replaceBasicTag(baseTagName, newTag);
			}
		}

		// A change is detected by reference; an indirect swap disables the node only when complete
		// is set.
		if (result != oldTag && (!indirect || complete)) {
			markDisabled();
		}

		return result;
	}
	
	public void markDisabled() {
		setState(CheckState.disabled);
		updateParentState();
	}

	/**
	 * Search through multiple Comparable sets and return the first non-zero comparison.
	 */
	protected int compareKeys(Comparable[] keys) {
		int comp = 0;
		// Keys come in pairs, this side then the other; {1, 1, 2, 5} compares 1 with 1, gets 0,
		// then 2 with 5 and returns a negative value.
		for (int x = 0; comp == 0 && x < keys.length; x += 2) {
			comp = keys[x].compareTo(keys[x+1]);
		}
		return comp;
	}

	/** Return oldTag with its basic tag replaced by newTag,
	  * or oldTag itself if it cannot be safely replaced.
	  */
	public AdcAbstractTag replaceTagOf(AdcAbstractTag oldTag, AdcAbstractTag newTag) {
		return replaceTagIfChanged(oldTag, newTag);
	}

	/** Return oldTag with its basic tag replaced by newTag,
	  * or oldTag itself if it cannot be safely replaced.
	  * oldTagName is optionally provided to identify the copy of oldTag within an indirected tag name.
	  */
	public AdcAbstractTag replaceTagMember(AdcAbstractTag oldTag, String oldTagName, AdcAbstractTag newTag, String newTagName, boolean expanded) {
		return replaceTagInPath(oldTag, oldTagName, newTag, newTagName, expanded);
	}

	/**
	 * Get displayable description.
	 */
	public String getDescription() {
		String folder = getCategory();
		// For example "Parent [Category]: detail", or "Parent: detail" for the unknown category.
		return parentNode.getName() + (folder == "[Unknown]" ? "" : " [" + folder + "]") + ": " + getDetail();
	}

	/**
	 * Get simple description.
	 */
	@Override
	public String toString() {
		return getDetail();
	}

	/**
	 * Return a bracketed list of the distinct keys of entries, followed by the occurrence suffix.
	 */
	protected String describeEntries() {
		StringBuffer buf = new StringBuffer();
		if (entries != null && !entries.isEmpty()) {
			buf.append("[ ");

			Iterator<SearchMatch> itr = entries.iterator();
			ArrayList<String> keys = new ArrayList<String>();
			while (itr.hasNext()) {
				String key = itr.next().getKey();
				// Keys are kept once each, in the order first seen.
				if (!keys.contains(key)) {
					keys.add(key);
					
					buf.append(key);
					// The comma depends on whether any entry follows, even a duplicate, so keys A,
					// B, A build "[ A,B," and the trailing comma is stripped below.
					if (itr.hasNext()) {
						buf.append(",");
					}
				}
			}

			// Strip any final comma
			int lastChar = buf.length() - 1;
			// The buffer holds only "[ " when nothing was appended, so the length check prevents
			// touching that prefix.
			if (buf.length() > 2 && buf.charAt(lastChar) == ',')
				buf.deleteCharAt(lastChar);

			buf.append(" ]");
			buf.append(occurrenceSuffix());
		} else {
			buf.append(occurrenceSuffix());
		}

		return buf.toString();
	}
}
