/*
 * Paints a cell with the same layout as TextAreaCellEditor: a fixed-width row-number label and a
 * word-wrapping text area. A single panel is reconfigured on each call, so the component it
 * returns reflects only the most recent cell. The border shows focus, and the foreground and
 * background show selection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class TextAreaCellRenderer implements TableCellRenderer {

    /* The tableCellRenderer is actually the rowNumber and JTextArea pair */
    private Border normalBorder = BorderFactory.createLineBorder(Color.black);
    private Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

    private JPanel panel = new JPanel(new BorderLayout());
    private JLabel rowLabel = new JLabel("", SwingConstants.CENTER);
    private JTextArea textArea = new JTextArea();

    public TextAreaCellRenderer() {

        Dimension size = new Dimension(40, 21);
        rowLabel.setPreferredSize(size);
        rowLabel.setMinimumSize(size);
        rowLabel.setMaximumSize(size);

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(new Font("SansSerif", Font.PLAIN, 12));

        panel.add(rowLabel, BorderLayout.WEST);
        // The text area is added without a scroll pane, so a rendered cell never shows scroll
        // bars; any text beyond the row's height is not visible.
        panel.add(textArea, BorderLayout.CENTER);
    }

    // From TableCellRenderer
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        rowLabel.setText(String.valueOf(row + 1));

        textArea.setBorder(hasFocus ? focusBorder : normalBorder);
        textArea.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // An unselected cell always has a white background, not the table's own background colour.
        textArea.setBackground(isSelected ? table.getSelectionBackground() : Color.white);
        textArea.setText(value == null ? "" : value.toString());

        return panel;
    }
}
