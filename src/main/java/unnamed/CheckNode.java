/*
 * Keeps a three-way check state on each tree node and keeps the tree consistent when one node is
 * toggled. toggleState flips the node between none and full. propagateState then copies that state
 * down to every descendant that is neither disabled nor absent. updateParentState then recomputes
 * each ancestor from its children, up to the root. Subclasses decide which tags a node accepts and
 * matches, and getPathString joins the labels of the nodes below the root with commas.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

//
// Tree node with a tri-state check state that is pushed down to its children
// and summarized up through its parents.
//
abstract class CheckNode extends DefaultMutableTreeNode {
	/**
	 * A new node starts absent, so toggleState refuses it until setState gives it another state.
	 */
	private CheckState state = CheckState.absent;

	public abstract boolean accepts(AdcAbstractTag tag);
	public abstract boolean matchesFilter(AdcAbstractTag tag, String match, String filter, boolean filtered);

	void setState(CheckState b) {
		state = b;
	}

	CheckState getState() {
		return state;
	}

	/**
	 * Returns false and changes nothing for disabled or absent nodes.
	 */
	boolean toggleState() {
		if (state == CheckState.disabled || state == CheckState.absent)
			return false;

		state = (state == CheckState.none ? CheckState.full : CheckState.none);
		// Descendants are set before the ancestors are recomputed, because updateParentState reads
		// the states of this node's siblings.
		propagateState(state);
		updateParentState();		
		return true;
	}

	void propagateState(CheckState b) {
		Enumeration<?> children = this.children();

		if (children != null)
			for (Object child : Collections.list(children)) {
				CheckNode kid = (CheckNode) child;
				// skip disabled and absent nodes
				CheckState kidState = kid.getState();
				// A skipped child is not descended into either, so its whole subtree keeps its
				// states.
				if (kidState == CheckState.disabled || kidState == CheckState.absent)
					continue;

				kid.setState(b);
				kid.propagateState(b);
			}
	}

	void updateParentState() {
		CheckNode parent = (CheckNode) this.getParent();
		if (parent == null)
			return;

		int full = 0,
				none = 0,
				partial = 0,
				disabled = 0,
				absent = 0;
		ArrayList<?> siblings = Collections.list(parent.children());
		for (Object sib : siblings) {
			switch (((CheckNode) sib).getState()) {
				case full:
					full++;
					break;

				case partial:
					partial++;
					break;

				case none:
					none++;
					break;

				case disabled:
					disabled++;
					break;

				case absent:
					absent++;
					break;
			}
		}

		int total = siblings.size();
		// Disabled and absent siblings are ignored when deciding full or none. For example,
		// siblings full, disabled and absent give full; full and none give partial; only disabled
		// and absent give disabled; all absent give absent.
		parent.setState(full > 0 && full + disabled + absent == total
				? CheckState.full
				: none > 0 && none + disabled + absent == total
				? CheckState.none
				: (partial > 0 || full > 0 || none > 0
				? CheckState.partial
				: (disabled > 0
				? CheckState.disabled
				: CheckState.absent)));
		// The recursion ends at the root, whose getParent is null.
		parent.updateParentState();
	}

	public boolean isFiltered() {
		return false;
	}

	public boolean matchesParams(String match, String filter, boolean[] filtered) {
		return false;
	}

	/**
	 * For a tree root > A > B, node B yields "A, B" and node A yields just "A".
	 */
	public String getPathString() {
		// Don't include the root node; it is not a "real" parent.
		String pathStr = null;
		CheckNode parentNode = (CheckNode) getParent();

		if (parentNode != null && parentNode.getParent() != null)
			pathStr = parentNode.getPathString();

		return (pathStr == null ? toString() : pathStr + ", " + toString());
	}
}
