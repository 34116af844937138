/*
 * Installs itself as the renderer of one column. It keeps the column's previous renderer, or the
 * table's default for the column class, and sends every non-null cell to it. Null cells go to a
 * plain DefaultTableCellRenderer instead.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColumnRendererWrapper
    implements TableCellRenderer
{
    TableCellRenderer wrappedRenderer;
    DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

    public ColumnRendererWrapper(int columnNumber, JTable table) {
        // columnNumber is a model index. A result of -1 means the column is not in view, and then
        // no wrapper is installed.
        int column = table.convertColumnIndexToView(columnNumber);

        // Replace the cell element with our wrapper
        if (column != -1) {
            wrappedRenderer = table.getColumnModel().getColumn(column)
                .getCellRenderer();
            if (wrappedRenderer == null) {
                wrappedRenderer = table.getDefaultRenderer(table
                    .getColumnClass(column));
            }
            table.getColumnModel().getColumn(column)
                .setCellRenderer(this);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column)
    {

        Component comp = null;

        // Null values skip the wrapped renderer, so that renderer never receives one.
        if (value == null) {
            comp = defaultRenderer.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        }
        else {
            comp = wrappedRenderer.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        }
        return comp;
    }

}
