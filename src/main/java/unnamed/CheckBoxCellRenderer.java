/*
 * Table cell renderer that shows a boolean value (Boolean, a PLC boolean or a number, 0 meaning
 * false) as a centred check box in the table's colours.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import com.renlalio.common.model.tag.AdcBoolean;

@SuppressWarnings("serial")
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    /** Border of a cell without focus. */
    protected final Border unfocusedBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
        setOpaque(true);
    }

    /** Gives a cell component the table's colours, or its selection colours when the cell is selected. */
    protected void configureCell(JComponent cell, JTable table, boolean isSelected, int row, int column) {
        cell.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        cell.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    }

    /** Shows the value: checked when it is true. */
    public void setValue(Object value) {
        setSelected(isTrue(value));
    }

    static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof AdcBoolean) {
            return ((AdcBoolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && (Boolean.parseBoolean(value.toString()) || "1".equals(value.toString().trim()));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setValue(value);
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : unfocusedBorder);
        return this;
    }
}
