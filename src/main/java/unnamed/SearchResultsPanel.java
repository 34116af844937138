/*
 * Results panel of the tag search, cross-reference and replace views: the search sources of the
 * view and a check tree of the entries found, each under its source's node and the folders its
 * entry registers. A click on a check box marks or unmarks an entry (or a folder with all below
 * it) and reports "SearchResultMark"; a double click goes to the entry. Replacing acts on the
 * marked entries, each through its own edit.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public class SearchResultsPanel extends JPanel {

    private final List<SearchSource<? extends TagTreeEntry<?>>> sources = new ArrayList<>();
    private final NamedNode root = new NamedNode("Results");
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final JTree tree = new JTree(treeModel);

    public SearchResultsPanel() {
        super(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new CheckRenderer());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                CheckNode node = (CheckNode) path.getLastPathComponent();
                Rectangle bounds = tree.getPathBounds(path);
                if (e.getClickCount() == 2 && node instanceof TagTreeEntry) {
                    ((TagTreeEntry<?>) node).navigate();
                } else if (e.getClickCount() == 1 && e.getX() < bounds.x + new JCheckBox().getPreferredSize().width
                        && node.toggleState()) {
                    tree.repaint();
                    SearchResultsPanel.this.firePropertyChange("SearchResultMark", null, node);
                }
            }
        });
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /** Sets the sources searched by the view, in search order. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setSources(List<? extends SearchSource> newSources) {
        sources.clear();
        for (SearchSource source : newSources) {
            sources.add((SearchSource<? extends TagTreeEntry<?>>) source);
        }
    }

    public List<SearchSource<? extends TagTreeEntry<?>>> getSources() {
        return sources;
    }

    /** Shows the entries found, each registered in the tree under its source's node. */
    public void setResults(Vector<?> entries) {
        root.removeAllChildren();
        for (SearchSource<?> source : sources) {
            source.getRootNode().removeAllChildren();
            source.getRootNode().setState(CheckState.absent);
            root.add(source.getRootNode());
        }
        for (Object entry : entries) {
            ((TagTreeEntry<?>) entry).registerNode();
        }
        for (SearchSource<?> source : sources) {
            if (source.getRootNode().getChildCount() == 0) {
                root.remove(source.getRootNode());
            }
        }
        SwingUtilities.invokeLater(() -> {
            treeModel.reload();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        });
    }

    public void clearResults() {
        setResults(new Vector<>());
    }

    /** Marks every entry that can be marked. */
    public void selectAll() {
        root.propagateState(CheckState.full);
        for (TagTreeEntry<?> entry : getEntries(null)) {
            entry.updateParentState();
        }
        tree.repaint();
    }

    public int getSelectedCount() {
        return getSelectedEntries().size();
    }

    /** The tag hits of the marked entries, in tree order. */
    public List<SearchMatch> getSelectedMatches() {
        List<SearchMatch> selected = new ArrayList<>();
        for (TagTreeEntry<?> entry : getSelectedEntries()) {
            selected.addAll(entry.copyEntries());
        }
        return selected;
    }

    /** The marked entries, in tree order. */
    public List<? extends TagTreeEntry<?>> getSelectedEntries() {
        return getEntries(CheckState.full);
    }

    /** The entries of the tree in a state (all with null), in tree order. */
    private List<TagTreeEntry<?>> getEntries(CheckState state) {
        List<TagTreeEntry<?>> entries = new ArrayList<>();
        for (Object node : Collections.list(root.depthFirstEnumeration())) {
            if (node instanceof TagTreeEntry && (state == null || ((TagTreeEntry<?>) node).getState() == state)) {
                entries.add((TagTreeEntry<?>) node);
            }
        }
        return entries;
    }

    /** Why the tag cannot replace the marked entries' tag, or null when it can. */
    public String validateReplaceTarget(AdcAbstractTag tag) {
        for (TagTreeEntry<?> entry : getSelectedEntries()) {
            String error = entry.getReplaceError(tag);
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /** Puts the tag in place of the searched tag in the marked entries; whether any changed. */
    public boolean applyReplacement(AdcAbstractTag tag) {
        boolean replaced = false;
        for (TagTreeEntry<?> entry : getSelectedEntries()) {
            replaced |= entry.accepts(tag);
        }
        tree.repaint();
        return replaced;
    }

    /** Why the new tag cannot replace the old one at the match path, or null when it can. */
    public String checkTagMatch(AdcAbstractTag oldTag, String matchPath, AdcAbstractTag newTag, String prefix) {
        List<? extends TagTreeEntry<?>> selected = getSelectedEntries();
        return selected.isEmpty() ? null : selected.get(0).validateTagMatch(oldTag, matchPath, newTag, prefix);
    }

    /** Replaces the old tag by the new one at the match path of the entry (the last of its tags when last). */
    public boolean replaceMatch(AdcAbstractTag oldTag, String matchPath, AdcAbstractTag newTag, String prefix,
            Object entry, boolean last) {
        boolean replaced = ((TagTreeEntry<?>) entry).matchesFilter(newTag, matchPath, prefix, last);
        tree.repaint();
        return replaced;
    }

    /** Replaces the searched text, taken literally, in the marked entries; whether any changed. */
    public boolean replaceInSelected(String search, String replacement, boolean[] options) {
        boolean replaced = false;
        for (TagTreeEntry<?> entry : getSelectedEntries()) {
            replaced |= entry.matchesParams(Pattern.quote(search), Matcher.quoteReplacement(replacement), options);
        }
        tree.repaint();
        return replaced;
    }

    /** Draws a node as a check box in its state before its text; absent nodes have no box. */
    private static class CheckRenderer extends JPanel implements TreeCellRenderer {
        private final JCheckBox box = new JCheckBox();
        private final JLabel label = new JLabel();

        CheckRenderer() {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);
            box.setOpaque(false);
            add(box);
            add(label);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            CheckState state = ((CheckNode) value).getState();
            box.setVisible(state != CheckState.absent);
            box.setEnabled(state != CheckState.disabled);
            box.setSelected(state == CheckState.full || state == CheckState.partial);
            label.setText(value.toString());
            return this;
        }
    }
}
