/*
 * Child table model of an array tag in the structure view: one row per array element, in the
 * columns of the structure table. The element tags themselves come from the tag model.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArrayTag;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class ArrayElementTableModel extends BaseModel {

    private final AdcAbstractTag arrayTag;
    private final StructureTableModel.StructureColumn[] columns = StructureTableModel.StructureColumn.values();

    public ArrayElementTableModel(AdcAbstractTag arrayTag) {
        this.arrayTag = arrayTag;
    }

    /** The array tag whose elements are listed. */
    public AdcAbstractTag getArrayTag() {
        return arrayTag;
    }

    @Override
    public int getRowCount() {
        return arrayTag.getElementCount();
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
    public Object getValueAt(int rowIndex, int columnIndex) {
        return elementValue(getTagsAt(rowIndex).get(0), columns[columnIndex]);
    }

    @Override
    public List<AdcAbstractTag> getTagsAt(int row) {
        return Collections.singletonList(new AdcArrayTag(arrayTag, AdcArray.getIndexes(arrayTag.getDimensions(), row)));
    }

    @Override
    public List<Integer> findRows(String tagName) {
        return findRows(tagName, this::getRowCount, i -> getTagsAt(i).get(0));
    }
}
