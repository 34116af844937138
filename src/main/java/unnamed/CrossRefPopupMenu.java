/*
 * Context menu of the cross-reference table: copies the selected rows, as tab-separated text, to
 * the clipboard.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class CrossRefPopupMenu extends JPopupMenu {

    public CrossRefPopupMenu(final JTable table) {
        JMenuItem copy = new JMenuItem("Copy");
        copy.setEnabled(table.getSelectedRowCount() > 0);
        copy.addActionListener(e -> {
            StringBuilder text = new StringBuilder();
            for (int row : table.getSelectedRows()) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (column > 0) {
                        text.append('\t');
                    }
                    Object value = table.getValueAt(row, column);
                    text.append(value == null ? "" : value);
                }
                text.append(System.lineSeparator());
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
        });
        add(copy);
    }
}
