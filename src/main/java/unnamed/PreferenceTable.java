/*
 * Wraps a hierarchical table so that column layout and sort order are saved to and restored from
 * Java preferences under a node and id, and so that selecting rows scrolls the outermost enclosing
 * viewport to show them. Persistence is only created when both a node and an id are given, and
 * nothing is loaded until installPreferences runs. SortPersistenceListener then restores the
 * stored layout and starts listening to sorting, column-model and header mouse events to write
 * changes back. The static repaint and refresh helpers walk nested child tables recursively, so
 * changes reach tables shown inside expanded rows.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortListener;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.security.AccessControlException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableModel;

public class PreferenceTable extends HierarchicalTable implements ListSelectionListener {
    /**
     * Null when no preference node or id was supplied; every persistence call checks for this.
     */
    private SortPersistenceListener persistence;

    public PreferenceTable(TableModel model, String preferences, String id){
        super(model);

        if (preferences != null && id != null){
            persistence = new SortPersistenceListener(preferences, id);
        }

        // Selection changes reach valueChanged, which scrolls to the selected rows.
        getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Must be called after construction; the constructor itself neither reads nor writes
     * preferences.
     */
    protected void installPreferences(){
        setPreferenceListening(true);
    }

    protected void setPreferenceListening(boolean active){
        if (persistence != null) persistence.setPreferenceListening(active);
    }

    /**
     * Depth-first over every row's child component: a nested table is repainted before the table
     * that holds it. getActualRowAt maps each view row to the model row that getChildComponentAt
     * expects, so sorting does not misplace children.
     */
    private static void repaintChildren(JTable table){
        if (table instanceof HierarchicalTable){
            HierarchicalTable ht = (HierarchicalTable) table;
            int rows = ht.getRowCount();

            JTable tree;
            JComponent treeComp;

            for (int i = 0; i < rows; ++i){
                treeComp = (JComponent) ht.getChildComponentAt(ht.getActualRowAt(i));

                tree = (treeComp == null) ? null : (JTable) JideSwingUtilities.getFirstChildOf(JTable.class, treeComp);

                if (tree != null){
                    repaintChildren(tree);
                }
            }
        }

        table.repaint();
    }

    public void repaintAll(){
        repaintChildren(this);
    }

    /**
     * A null table or a model that is not a SearchableTagTableModel ends the recursion without effect, so
     * rows with no child table are skipped.
     */
    private static void refreshTagRows(JTable table, String tag, boolean hierarchical){
        TableModel rawModel = (table == null) ? null : TableModelWrapperUtils.getActualTableModel(table.getModel());

        if (rawModel instanceof SearchableTagTableModel){
            SearchableTagTableModel model = (SearchableTagTableModel) rawModel;
            int tagLength = tag.length();

            for (int _row : model.findRows(tag)){
                // If the row's first tag name, once stripped of parameters, is shorter than the
                // searched tag, the row is only an ancestor of the tag, so the search goes on in
                // the table nested inside that row rather than refreshing the row itself.
                if (_row >= 0 && SearchableTagTableModel.stripParameters(model.getTagsAt(_row).get(0).getTagName(), tag).length() < tagLength){
                    JComponent treeComp = table instanceof HierarchicalTable ? (JComponent) ((HierarchicalTable) table).getChildComponentAt(_row) : null;
                    JTable tree = (treeComp == null) ? null : (JTable) JideSwingUtilities.getFirstChildOf(JTable.class, treeComp);

                    refreshTagRows(tree, tag, hierarchical);
                    continue;
                }

                // findRows yields model rows, so getRowAt converts each one to a view row before
                // refreshRow.
                if (hierarchical && _row >= 0 && table instanceof HierarchicalTable){
                    ((HierarchicalTable) table).refreshRow(TableModelWrapperUtils.getRowAt(table.getModel(), _row));
                }

                table.repaint();
            }
        }
    }

    public void refreshTag(String tag, boolean hierarchical){
        refreshTagRows(this, tag, hierarchical);
    }

    /*Scroll the table to show all the selected rows*/
    @Override
    public void valueChanged(ListSelectionEvent e){
        super.valueChanged(e);

        if (!e.getValueIsAdjusting()){/*Don't scroll while we're selecting stuff*/
            int[] rows = getSelectedRows();

            if (rows.length > 0){
                JViewport viewport = null;

                Container parent = this;
                /*Check that we're not in an embedded table*/
                while (parent instanceof PreferenceTable){
                    // Takes the direct parent as the viewport, then climbs up to four more levels;
                    // if that ancestor is another PreferenceTable, the loop repeats. With a table
                    // nested inside an outer PreferenceTable, viewport therefore ends as the outer
                    // table's viewport.
                    if (!(parent.getParent() instanceof JViewport)) break;
                    parent = viewport = (JViewport) parent.getParent();

                    for (int i = 0; i < 4; i++){/*Climb up to four levels to see whether an outer table holds this one*/
                        if (parent == null) break;
                        parent = parent.getParent();
                    }
                }

                if (viewport == null) return;

                // Each cell is clipped to the plain row height, so the expanded child component
                // below a row does not enlarge the area scrolled to.
                final int current_row_height = this.getRowHeight();

                Rectangle rect = IntStream.of(rows)
                        .mapToObj(row -> this.getCellRect(row, 0, true))
                        .peek(cell -> cell.setSize(cell.width, current_row_height))
                        .reduce((value1, value2) -> value1.union(value2)) /*scroll from top of first to bottom of last*/
                        .orElse(null);

                // The union is in this table's coordinates; it must be converted into the
                // viewport's, because the viewport may belong to an outer table.
                rect.setLocation(SwingUtilities.convertPoint(this, rect.getLocation(), viewport));
                viewport.scrollRectToVisible(rect);
            }
        }
    }

    /**
     * Stores two strings per table id: the column layout under id plus "prefs" and the sort state
     * under id plus "sortprefs".
     */
    public static class PreferenceStore {
        private final Preferences prefsNode;
        private final String prefsKey, sortPrefsKey;

        public PreferenceStore(String node, String id){
            this.prefsNode = PreferenceNodes.getNode(node);
            this.prefsKey = id + "prefs";
            this.sortPrefsKey = id + "sortprefs";
        }

        protected String getColumnPrefs(){
            return prefsNode.get(prefsKey, null);
        }

        protected String getSortPrefs(){
            return prefsNode.get(sortPrefsKey, null);
        }

        protected void putPrefs(String columns, String sorting){
            prefsNode.put(prefsKey, columns);
            prefsNode.put(sortPrefsKey, sorting);
        }

        /**
         * Reads the sort string as colon-separated integers, skips the first field and takes the
         * rest in pairs of column index and direction, where 0 means ascending. For "2:3:0:1:1"
         * there are 5 fields and 5 / 2 = 2 pairs, read at positions 1 and 3, giving (columns[3],
         * normal) and (columns[1], reverse).
         */
        public <E extends Enum<? super E>, T> List<Map.Entry<E, Comparator<T>>> getSortComparators(E[] columns){
            final String sortPrefs = getSortPrefs();
            if (sortPrefs == null) return new ArrayList<>();
            final String[] prefs = sortPrefs.split(":");

            final Comparator<T> normal = new ColumnSortComparator<>(true);
            // Compares with the arguments swapped, which inverts the order of the normal
            // comparator.
            final Comparator<T> reverse = new ColumnSortComparator<T>(true){
                @Override
                public int compare(T o1, T o2){return super.compare(o2, o1);}
            };

            return IntStream.range(0, prefs.length / 2)
                    .map(i -> (i * 2) + 1)
                    .mapToObj(i -> new AbstractMap.SimpleEntry<>(columns[Integer.parseInt(prefs[i])], Integer.parseInt(prefs[i + 1]) == 0 ? normal : reverse))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Saves whenever the sort changes or a column is added or removed. Moves and resizes only mark
     * pendingSave, which the next mouse release on the header writes, so one save covers a whole
     * drag.
     */
    protected class SortPersistenceListener extends PreferenceStore implements SortListener, MouseListener, TableColumnModelListener {
        private boolean pendingSave;

        protected SortPersistenceListener(String node, String id){
            super(node, id);
        }

        protected void savePreferences(){
            this.putPrefs(TableUtils.getTablePreferenceByName(PreferenceTable.this), TableUtils.getSortableTablePreference(PreferenceTable.this));
        }

        /**
         * Listeners are removed first, so repeated calls never register them twice. The stored
         * layout is applied while they are detached, so restoring it does not itself trigger a
         * save. No stored layout, a stored "0", or an AccessControlException on reading all lead
         * to auto-sizing every column.
         */
        protected void setPreferenceListening(boolean active){
            SortableTableModel model = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(getModel(), SortableTableModel.class);

            if (model != null) model.removeSortListener(this);
            getColumnModel().removeColumnModelListener(SortPersistenceListener.this);
            getTableHeader().removeMouseListener(SortPersistenceListener.this);

            String colSize = null;
            String sorting = null;

            try{
                colSize = this.getColumnPrefs();
                sorting = this.getSortPrefs();
            }
            catch (AccessControlException ex){

            }

            if (colSize == null || "0".equals(colSize)){
                TableUtils.autoResizeAllColumns(PreferenceTable.this, true);
            }
            else{
                TableUtils.setTablePreferenceByName(PreferenceTable.this, colSize);
                TableUtils.setSortableTablePreference(PreferenceTable.this, sorting);
            }

            if (active){
                if (model != null) model.addSortListener(SortPersistenceListener.this);
                getColumnModel().addColumnModelListener(SortPersistenceListener.this);
                getTableHeader().addMouseListener(SortPersistenceListener.this);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e){

        }

        @Override
        public void mousePressed(MouseEvent e){

        }

        @Override
        public void mouseReleased(MouseEvent e){
            if (pendingSave){
                this.pendingSave = false;
                this.savePreferences();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e){

        }

        @Override
        public void mouseExited(MouseEvent e){

        }

        @Override
        public void columnAdded(TableColumnModelEvent e){
            this.savePreferences();
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e){
            this.savePreferences();
        }

        @Override
        public void columnMoved(TableColumnModelEvent e){
            // Drag events where the column has not yet changed position are ignored.
            if (!this.pendingSave && e.getFromIndex() != e.getToIndex()){
                this.pendingSave = true;/*Don't store until the cursor is lifted*/
            }
        }

        @Override
        public void columnMarginChanged(ChangeEvent e){
            // getResizingColumn is non-null only while the header is resizing a column, so margin
            // changes from other causes do not mark a save.
            if (!this.pendingSave && getTableHeader().getResizingColumn() != null){
                this.pendingSave = true;/*Don't store until the cursor is lifted*/
            }
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e){

        }

        @Override
        public void sortChanged(SortEvent e){
            this.savePreferences();
        }

        @Override
        public void sortChanging(SortEvent e){

        }
    }
}
