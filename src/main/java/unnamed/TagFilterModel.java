/*
 * Filters tag database rows by name and attributes: the column filters of a filterable table
 * model, plus a name filter that, once enabled and applied, shows only the rows whose tag name
 * contains its text (ignoring case).
 */
package unnamed;

import com.jidesoft.grid.FilterableTableModel;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class TagFilterModel extends FilterableTableModel {
    private boolean nameFilterEnabled;
    private boolean nameFilterApplied;
    private String nameFilterText;

    public TagFilterModel(TableModel model) {
        super(model);
    }

    public void setNameFilterApplied(boolean nameFilterApplied) {
        this.nameFilterApplied = nameFilterApplied;
        refresh();
    }

    public void setNameFilterEnabled(boolean nameFilterEnabled) {
        this.nameFilterEnabled = nameFilterEnabled;
    }

    public void setNameFilterText(String nameFilterText) {
        this.nameFilterText = nameFilterText;
    }

    @Override
    protected boolean passes(int row) {
        if (!super.passes(row)) {
            return false;
        }
        if (!nameFilterEnabled || !nameFilterApplied || nameFilterText == null || nameFilterText.isEmpty()
                || !(getActualModel() instanceof TableColumns)) {
            return true;
        }
        String text = nameFilterText.toLowerCase();
        for (int column : ((TableColumns) getActualModel()).getNameColumns()) {
            Object value = getActualModel().getValueAt(row, column);
            if (value != null && value.toString().toLowerCase().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
