/*
 * Base of the tag table models: every row stands for one or more tags (getTagsAt), rows can be
 * found by tag name, and a row may have child rows (array elements, structure members, bits) that
 * a hierarchical table shows under it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import javax.swing.table.AbstractTableModel;

import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public abstract class BaseModel extends AbstractTableModel implements SearchableTagTableModel {

    /** The tags the row stands for, the main one first. */
    public abstract List<AdcAbstractTag> getTagsAt(int row);

    /** The rows whose tag has the name (case ignored). */
    public abstract List<Integer> findRows(String tagName);

    /** Whether the row has child rows. */
    public boolean hasChild(int row) {
        return false;
    }

    public boolean isHierarchical(int row) {
        return false;
    }

    /** The model of the row's child rows. */
    public Object getChildValueAt(int row) {
        return null;
    }

    public boolean isExpandable(int row) {
        return hasChild(row);
    }

    /** The value a child row of an element tag (array element, bit of a word) shows in column. */
    protected static Object elementValue(AdcAbstractTag tag, StructureTableModel.StructureColumn column) {
        return Arrays.stream(TableColumns.Column.values()).filter(shown -> shown.name().equals(column.name()))
                .findFirst().map(shown -> shown.valueOf(tag)).orElse(null);
    }

    /** The rows among count rows whose tag (by index) has the name, case ignored. */
    protected List<Integer> findRows(String tagName, IntSupplier count, IntFunction<? extends AdcAbstractTag> tagAt) {
        List<Integer> rows = new ArrayList<>();
        if (tagName == null) {
            return rows;
        }
        int size = count.getAsInt();
        for (int row = 0; row < size; row++) {
            AdcAbstractTag tag = tagAt.apply(row);
            if (tag != null && tagName.equalsIgnoreCase(tag.getTagName())) {
                rows.add(row);
            }
        }
        return rows;
    }
}
