/*
 * Property table cell editor for the tag list of an HMI object.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class SelectTagsPopupEditor extends AbstractCellEditor implements TableCellEditor {

    /** Text field of the tag names with the button of the tag browser. */
    private TagSelectorField field;
    /** Whether the value is a list of tags (separated by "; " in the field) or one tag. */
    private final boolean list;

    public SelectTagsPopupEditor() {
        this(true);
    }

    protected SelectTagsPopupEditor(boolean list) {
        this.list = list;
    }

    @Override
    public Object getCellEditorValue() {
        String text = field.getText().trim();
        if (!list) {
            return text;
        }
        return text.isEmpty() ? new String[0] : text.split("\\s*;\\s*");
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        field = new TagSelectorField(AdcSystem.getTagnameDictionary(), new TagFilter());
        field.setText(value instanceof String[] ? String.join("; ", (String[]) value) : value == null ? "" : value.toString());
        return field;
    }
}
