/*
 * Base of the child table models of the structure view: one row per part of a tag, in the columns
 * of the structure table. Each kind gives its row count and the tag of a row.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Collections;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

@SuppressWarnings("serial")
public abstract class StructureChildTableModel extends BaseModel {

    private final StructureTableModel.StructureColumn[] columns = StructureTableModel.StructureColumn.values();

    /** The number of parts of the tag, and the tag of each part's row. */
    private final IntSupplier rowCount;
    private final IntFunction<AdcAbstractTag> rowTag;

    protected StructureChildTableModel(IntSupplier rowCount, IntFunction<AdcAbstractTag> rowTag) {
        this.rowCount = rowCount;
        this.rowTag = rowTag;
    }

    @Override
    public int getRowCount() {
        return rowCount.getAsInt();
    }

    @Override
    public List<AdcAbstractTag> getTagsAt(int row) {
        return Collections.singletonList(rowTag.apply(row));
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
