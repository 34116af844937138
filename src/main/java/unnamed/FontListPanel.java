/*
 * Font part of a print dialog: a list of the text kinds of the printout (such as tag names and
 * comments) with the font each is printed in, loaded from and saved to the print settings. The
 * flag chooses whether the comment fonts are offered too.
 */
package unnamed;

import java.awt.Font;

import javax.swing.table.DefaultTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class FontListPanel extends JPanel {

    private final boolean commentFonts;
    private final JTable fontTable = new JTable();
    /** One row a text kind: kind, font name, size; the name and size can be edited. */
    private final DefaultTableModel fonts = new DefaultTableModel(new Object[] { "Text", "Font", "Size" }, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 2 ? Integer.class : String.class;
        }
    };

    public FontListPanel(PrintSettings settings, boolean commentFonts) {
        super(new BorderLayout());
        this.commentFonts = commentFonts;
        fontTable.setModel(fonts);
        add(new JScrollPane(fontTable), BorderLayout.CENTER);
    }

    /** Shows the fonts of settings. */
    public void loadSettings(PrintSettings settings) {
        fonts.setRowCount(0);
        for (String kind : PrintSettings.TEXT_KINDS) {
            // The comment font is offered only where the printout has comments.
            if (commentFonts || !kind.equals("Rung comments")) {
                Font font = settings.getFont(kind);
                fonts.addRow(new Object[] { kind, font.getName(), font.getSize() });
            }
        }
    }

    /** Stores the chosen fonts in settings. */
    public void saveSettings(PrintSettings settings) {
        if (fontTable.isEditing()) {
            fontTable.getCellEditor().stopCellEditing();
        }
        for (int row = 0; row < fonts.getRowCount(); row++) {
            String kind = (String) fonts.getValueAt(row, 0);
            Object size = fonts.getValueAt(row, 2);
            settings.setFont(kind, new Font((String) fonts.getValueAt(row, 1), settings.getFont(kind).getStyle(),
                    size instanceof Integer && (Integer) size > 0 ? (Integer) size : settings.getFont(kind).getSize()));
        }
    }
}
