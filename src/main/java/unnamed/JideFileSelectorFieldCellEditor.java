/*
 * Property table cell editor for a file name: a text field with a button that opens the given file
 * chooser; the chosen file's path replaces the text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class JideFileSelectorFieldCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JFileChooser chooser;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JTextField textField = new JTextField();

    public JideFileSelectorFieldCellEditor(JFileChooser chooser) {
        this.chooser = chooser;
        JButton browse = new JButton("...");
        browse.addActionListener(e -> choose());
        textField.addActionListener(e -> stopCellEditing());
        panel.add(textField, BorderLayout.CENTER);
        panel.add(browse, BorderLayout.EAST);
    }

    private void choose() {
        if (chooser != null && chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION
                && chooser.getSelectedFile() != null) {
            textField.setText(chooser.getSelectedFile().getPath());
            stopCellEditing();
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value == null ? "" : value.toString());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }
}
