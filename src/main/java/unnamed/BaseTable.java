/*
 * Base of the tag tables: a preference table (its sort and column layout are kept under its id)
 * over a tag table model, wrapped in sorting or filtering models; getActualRowAt turns a view row
 * into a row of the tag model, which getBaseModel gives.
 */
package unnamed;

import javax.swing.table.TableModel;

import com.jidesoft.grid.TableModelWrapperUtils;

@SuppressWarnings("serial")
public abstract class BaseTable extends PreferenceTable {

    private static final String PREFERENCES_NODE = "tagTables";

    private boolean unfiltered = true;

    protected BaseTable(TableModel model, String id) {
        super(model, PREFERENCES_NODE, id);
    }

    /** The row of the tag model shown at the view row. */
    public int getActualRowAt(int viewRow) {
        return TableModelWrapperUtils.getActualRowAt(getModel(), viewRow);
    }

    /** The tag model under the wrapping models. */
    public BaseModel getBaseModel() {
        return (BaseModel) TableModelWrapperUtils.getActualTableModel(getModel());
    }

    /** Sets up the renderers and widths of the columns. */
    public void configureColumns() {
    }

    /** Sets up the cell editors of the columns. */
    public void initColumnEditors() {
    }

    /** Whether the table shows every row of its model, with no tag filter set. */
    public void setUnfiltered(boolean unfiltered) {
        this.unfiltered = unfiltered;
    }

    public boolean isUnfiltered() {
        return unfiltered;
    }

    /** Whether the row of the tag model is expanded; while rows move, whether it was before. */
    public boolean isActualRowExpanded(int actualRow) {
        return getChildComponentAt(actualRow) != null;
    }
}
