/*
 * Base of the child table models of the structure view: one row per part of a tag, in the columns
 * of the structure table. The row tags come from getTagsAt.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;

@SuppressWarnings("serial")
public abstract class StructureChildTableModel extends BaseModel {

    private final StructureTableModel.StructureColumn[] columns = StructureTableModel.StructureColumn.values();

    /** The tag whose parts are listed. */
    protected final AdcAbstractTag tag;

    protected StructureChildTableModel(AdcAbstractTag tag) {
        this.tag = tag;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getColumnHeading();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns[column].getColumnClass();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return elementValue(getTagsAt(rowIndex).get(0), columns[columnIndex]);
    }

    @Override
    public List<Integer> findRows(String tagName) {
        return findRows(tagName, this::getRowCount, i -> getTagsAt(i).get(0));
    }
}
