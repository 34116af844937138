/*
 * Results panel of the tag search, cross-reference and replace views: the search sources of the
 * view and a table of the matches found, one row each, with the user's selection of rows. Replacing
 * tags in the selected matches rests on the search sources' replace support, not yet written.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public class FilterModel extends JPanel {

    private static final String[] COLUMNS = {"Tag Name", "Location"};

    private final List<SearchSource<? extends TagTreeEntry<?>>> sources = new ArrayList<>();
    private final List<SearchMatch> results = new ArrayList<>();
    private final ResultTableModel tableModel = new ResultTableModel();
    private final JTable table = new JTable(tableModel);

    public FilterModel() {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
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

    /** Shows the matches found. */
    public void setResults(Vector<? extends SearchMatch> matches) {
        results.clear();
        results.addAll(matches);
        tableModel.fireTableDataChanged();
    }

    public void clearResults() {
        results.clear();
        tableModel.fireTableDataChanged();
    }

    public void selectAll() {
        table.selectAll();
    }

    public int getSelectedCount() {
        return table.getSelectedRowCount();
    }

    /** The matches of the selected rows, in row order. */
    public List<SearchMatch> getSelectedMatches() {
        List<SearchMatch> selected = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            selected.add(results.get(table.convertRowIndexToModel(row)));
        }
        return selected;
    }

    /** The entries of the project that the selected matches were found in. */
    public List<? extends TagTreeEntry<?>> getSelectedEntries() {
        throw new UnsupportedOperationException("gap");
    }

    /** Why the tag cannot replace the selected matches, or null when it can. */
    public String validateReplaceTarget(AdcAbstractTag tag) {
        throw new UnsupportedOperationException("gap");
    }

    /** Replaces the tag of the selected matches; whether any was replaced. */
    public boolean applyReplacement(AdcAbstractTag tag) {
        throw new UnsupportedOperationException("gap");
    }

    /** Why the new tag cannot replace the old one at the match path, or null when it can. */
    public String checkTagMatch(AdcAbstractTag oldTag, String matchPath, AdcAbstractTag newTag, String prefix) {
        throw new UnsupportedOperationException("gap");
    }

    /** Replaces the old tag by the new one at the match path of the entry. */
    public boolean replaceMatch(AdcAbstractTag oldTag, String matchPath, AdcAbstractTag newTag, String prefix,
            Object entry, boolean last) {
        throw new UnsupportedOperationException("gap");
    }

    /** Replaces the searched text in the selected matches; whether all were replaced. */
    public boolean replaceInSelected(String search, String replacement, boolean[] options) {
        throw new UnsupportedOperationException("gap");
    }

    private class ResultTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return results.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            SearchMatch match = results.get(row);
            return column == 0 ? match.getDisplayName() : match.getRelativePath();
        }
    }
}
