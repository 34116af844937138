/*
 * Filters tag database rows by name and attributes.
 */
package unnamed;

import com.jidesoft.grid.AbstractTableFilter;
import javax.swing.table.TableModel;

public class TagFilterModel {
    public TagFilterModel(TableModel model) {
        throw new UnsupportedOperationException("gap");
    }

    public Object addFilter(int c, AbstractTableFilter<String> abstractTableFilter) {
        throw new UnsupportedOperationException("gap");
    }

    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }

    public Object removeAllFilters(int c) {
        throw new UnsupportedOperationException("gap");
    }

    public void setNameFilterApplied(boolean nameFilterApplied) {
        throw new UnsupportedOperationException("gap");
    }

    public void setNameFilterEnabled(boolean nameFilterEnabled) {
        throw new UnsupportedOperationException("gap");
    }

    public void setNameFilterText(String nameFilterText) {
        throw new UnsupportedOperationException("gap");
    }
}
