/*
 * Sets up the check-box columns of a module tag table: the cells of the column are drawn as
 * TagCheckBoxes, checked for true and indeterminate when there is no value; a header value, when
 * given, heads the column.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class TagTableInitializer {

    private final JTable table;
    private final int column;
    private final Object header;
    private final TagCheckBox.Style checkedStyle;
    private final TagCheckBox.Style indeterminateStyle;
    private final Color markColor;

    public TagTableInitializer(JTable table, int column, Object header, TagCheckBox.Style checkedStyle, TagCheckBox.Style indeterminateStyle, Color markColor) {
        this.table = table;
        this.column = column;
        this.header = header;
        this.checkedStyle = checkedStyle;
        this.indeterminateStyle = indeterminateStyle;
        this.markColor = markColor;
    }

    /** Installs the check-box renderer on the column; the column set up. */
    public Object init() {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        tableColumn.setCellRenderer((table, value, isSelected, hasFocus, row, col) -> {
            TagCheckBox box = new TagCheckBox(checkedStyle, indeterminateStyle, markColor);
            box.setSelected(Boolean.TRUE.equals(value));
            box.setIndeterminate(value == null);
            box.setHorizontalAlignment(SwingConstants.CENTER);
            box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return box;
        });
        if (header != null) {
            tableColumn.setHeaderValue(header);
        }
        return tableColumn;
    }
}
