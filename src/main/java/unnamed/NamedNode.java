/*
 * Named node of the search-result tree: each search source hangs its results under a node named
 * after its project area ("Data View", "Services"), which may sit under another source's node.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

/** A folder of the check tree: its check state sums up the entries below it. */
public class NamedNode extends CheckNode {

    /** A root node. */
    public NamedNode(String name) {
        setUserObject(name);
    }

    /** A node inserted under parent at index. */
    public NamedNode(String name, NamedNode parent, int index) {
        this(name);
        parent.insert(this, index);
    }

    public String getName() {
        return (String) getUserObject();
    }

    @Override
    public boolean accepts(AdcAbstractTag tag) {
        return false;
    }

    @Override
    public boolean matchesFilter(AdcAbstractTag tag, String match, String filter, boolean filtered) {
        return false;
    }
}
