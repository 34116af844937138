/*
 * A base scroll pane for overview tabs. A subclass supplies the column headers and a refresh task.
 * The constructor asks createTable for a table, which by default is a flat DataTable, and shows it
 * as the viewport. refresh() queues the task on the event dispatch thread, and setData forwards
 * rows to the table through the DataSink interface. NestedTableModel and NestedTable support rows
 * that expand into child tables, which ChildComponentFactory builds.
 */
package unnamed;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Common base class for panels that display their contents within a
 * table.<br>
 */
public abstract class HierarchicalTablePanel extends JScrollPane {

    /**
     * Passed, together with each table's name, to every PreferenceTable created here.
     */
    private final static String basePackage =
            "com.renlalio.apps.pac.desktop.iooverviewpanel";
    private final DataSink sink;
    private Runnable refreshTask;
    private String title;

    /**
     * createRefreshTask, createTable and getHeaders are overridable calls made inside this
     * constructor. A subclass's own field initializers have not run yet when they execute.
     */
    public HierarchicalTablePanel(final String base, final String title) {
        super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.title = title;
        refreshTask = createRefreshTask();
        // The returned sink is cast to Component for the viewport, so any override of createTable
        // must return a Swing component.
        sink = createTable(base);
        setViewportView((Component) sink);
    }

    /**
     * Gets the title of the tab corresponding to the view contained
     * within this panel.
     *
     * @return the title of the tab
     */
    public String getTitle() {
        return title;
    }

    /**
     * Creates the table component, which also implements the
     * {@code DataSink} interface, for displaying the column headers
     * and rows of text in tabular form.
     *
     * @param base table name
     * @return the newly created table (also a {@link DataSink})
     */
    protected DataSink createTable(String base) {
        return new DataTable(base, getHeaders());
    }

    /**
     * Gets the labels of columns displayed by the table.
     *
     * @return list of column header {@link String}s
     */
    abstract List<String> getHeaders();

    /**
     * Creates the {@link Runnable} that is queued with
     * {@link SwingUtilities#invokeLater} on each {@link #refresh()}.
     *
     * @return the {@code Runnable} task
     */
    abstract Runnable createRefreshTask();

    /**
     * Sets the data (row collection & row text) for the
     * associated table.
     *
     * @param rows the row collection & row text to display
     */
    void setData(List<? extends List<String>> rows) {
        sink.setData(rows);
    }

    /**
     * Queues the refresh task on the event dispatch thread.
     */
    protected void refresh() {
        // Every call queues another run. Several calls before the event thread drains its queue
        // run the task several times.
        SwingUtilities.invokeLater(refreshTask);
    }

    interface DataSink {

        /**
         * Sets the data (row collection & row text) for the
         * associated table.
         *
         * @param rows the row collection & row text to display
         */
        void setData(List<? extends List<String>> rows);
    }

    protected static class DataTable extends
            PreferenceTable implements StyleModel, DataSink {

        /**
         * One shared style with a light gray background (240, 240, 240) is returned for every
         * cell.
         */
        private final CellStyle rowStyle;
        /**
         * This is the same vector the table model holds as its data. setData therefore edits it in
         * place and then notifies the model.
         */
        private Vector<Vector<String>> rows;

        public DataTable(final String base, final List<String> columns) {
            super(null, basePackage, base);
            rowStyle = new CellStyle();
            rowStyle.setBackground(new Color(240, 240, 240));
            rows = new Vector<>();
            setShowHorizontalLines(false);
            setShowVerticalLines(true);
            setGridColor(new Color(200, 200, 200));
            setMarginBackground(Color.white);
            setBackground(Color.white);
            // The column labels are copied into a new Vector. The row data is shared, not copied.
            getTableModel().setDataVector(rows, new Vector<>(columns));
            // Saved settings are restored only after the columns exist, so they have columns to
            // apply to.
            installPreferences();
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }

        @Override
        public CellStyle getCellStyleAt(int row, int col) {
            return rowStyle;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public void setData(List<? extends List<String>> data) {
            // The old rows are cleared, then each incoming row is copied into its own Vector. For
            // example, [["A","1"],["B","2"]] becomes two table rows, followed by a single
            // data-changed notification.
            rows.clear();
            for (List<String> row : data) {
                rows.add(new Vector<>(row));
            }
            getTableModel().fireTableDataChanged();
        }

        public DefaultTableModel getTableModel() {
            // Unwraps any wrapping models to reach the underlying model. The cast requires that
            // model to be a DefaultTableModel.
            return (DefaultTableModel)
                    TableModelWrapperUtils.getActualTableModel(getModel());
        }
    }

    /**
     * Holds the row list by reference rather than copying it. Subclasses provide hasChild and the
     * child values that the hierarchy needs.
     */
    protected static abstract class NestedTableModel
            extends AbstractTableModel
            implements HierarchicalTableModel {

        private String name;
        /**
         * Null until setRows is called. Meanwhile the model reports 0 rows, and getValueAt returns
         * null.
         */
        private List<? extends List<String>> rows;
        private List<String> columns;

        protected NestedTableModel(String name, List<String> columns) {
            this.name = name;
            this.columns = columns;
        }

        /**
         * Used by NestedTable's constructor, where the model name doubles as the preference table
         * name.
         */
        private String getName() {
            return name;
        }

        protected void setRows(List<? extends List<String>> rows) {
            this.rows = rows;
            fireTableDataChanged();
        }

        @Override
        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int col) {
            return columns.get(col);
        }

        @Override
        public int getRowCount() {
            return (rows == null) ? 0 : rows.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            return (rows == null) ? null : rows.get(row).get(col);
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Writes to null rows or to an index past the end are ignored. Values are stored as
            // strings, and null stays null. The caller's row lists must be mutable.
            if ((rows != null) && (rows.size() > row)) {
                rows.get(row).set(col, value == null ?
                        null : String.valueOf(value));
            }
        }

        @Override
        public boolean isExpandable(int row) {
            // A row can be expanded exactly when the subclass reports that it has a child.
            return hasChild(row);
        }

        @Override
        public boolean isHierarchical(int row) {
            return true;
        }
    }

    protected static class NestedTable extends PreferenceTable
            implements DataSink {

        protected NestedTable(NestedTableModel model) {
            super(model, HierarchicalTablePanel.basePackage, model.getName());
            // Expanded rows get their child component from a factory bound to this table, so
            // nesting can recurse.
            setComponentFactory(new ChildComponentFactory(this));
            setShowHorizontalLines(false);
            setShowVerticalLines(true);
            setGridColor(new Color(200, 200, 200));
            setMarginBackground(Color.white);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            // Cells use the label background color from the look and feel instead of white.
            renderer.setBackground(UIManager.getColor("Label.background"));
            setDefaultRenderer(Object.class, renderer);
            installPreferences();
        }

        @Override
        public void setData(List<? extends List<String>> data) {
            NestedTableModel model = (NestedTableModel)
                    TableModelWrapperUtils.getActualTableModel(getModel());
            // setRows already fires a data-changed event, so the listeners are notified twice.
            model.setRows(data);
            model.fireTableDataChanged();
        }
    }
}
