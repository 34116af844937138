/*
 * Base of the table models that show a list of rows under fixed column names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public abstract class ListTableModel<T> extends AbstractTableModel {

    private final String[] columns;

    protected final List<T> rows = new ArrayList<>();

    protected ListTableModel(String... columns) {
        this.columns = columns;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }
}
