/*
 * Editor for a tag's row or column count that keeps rows times columns at or below 65535. Before
 * each edit it sets the field's multiplier to the tag's other dimension. The field's verifier then
 * checks the product instead of the bare number.
 */
package unnamed;

import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Component;

import javax.swing.JTable;

public class TagSizeCellEditor
    extends VerifiedTextCellEditor
{
    public TagSizeCellEditor()
    {
        super(new BoundedIntTextField(1, 65535));
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column)
    {

        BoundedIntTextField textfield = (BoundedIntTextField)super
            .getTableCellEditorComponent(table, value, isSelected, row, column);

        // Get the actual row number we are in and find some info about that tag
        int actualRow = ((TagDbTable)table).getActualRowAt(row);
        // The view row is first turned into the actual row, and that index is used to look up the
        // tag in the registry.
        AdcTag tag = TagRegistry.getInstance().getTag(actualRow);

        // Are we looking at the row or column column?
        int baseColumn = table.getColumnModel().getColumn(column)
            .getModelIndex();

        // Now we can modify field characteristics to the tag we are editing
        if (baseColumn == TableColumns.Column.Rows.ordinal()) {
            // Example: a tag with 100 columns allows at most 655 rows, since 656 × 100 = 65600 is
            // over the limit.
            textfield.setMultiplier(tag.getNumCols());
        }
        else {
            // Columns are limited by the structure's maximum element count for a structure tag,
            // and by the row count otherwise.
            if (tag.isStructure()) {
                textfield.setMultiplier(UDSDefinitions.getInstance()
                    .getDefinitionByName(tag.getStructureTypeName())
                    .getMaxElementCount());
            }
            else {
                textfield.setMultiplier(tag.getNumRows());
            }
        
        }
        
        return textfield;
    }
}
