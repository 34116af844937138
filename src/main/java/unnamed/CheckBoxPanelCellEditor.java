/*
 * Edits a boolean cell with DefaultCellEditor's checkbox, placed in a centred panel that is
 * returned in place of the checkbox. The super call loads the cell value into the checkbox. Space
 * on the panel toggles the checkbox and commits the edit, while a mouse press on the panel outside
 * the checkbox cancels it. The background constructor sets the panel's colour once; setBackground
 * is overridden so that later calls have no effect.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Table cell editor with checkbox component
 */
public class CheckBoxPanelCellEditor extends DefaultCellEditor {

    private CheckBoxEditorPanel panel;

    public CheckBoxPanelCellEditor() {
        super(new JCheckBox());
        panel = new CheckBoxEditorPanel();
    }

    /**
     * Create an editor panel using the passed background color.
     */
    public CheckBoxPanelCellEditor(Color bg) {
        super(new JCheckBox());
        panel = new CheckBoxEditorPanel(bg);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // This call is made for its side effect of setting the checkbox from the value; the
        // component it returns is ignored.
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return panel;
    }

    final class CheckBoxEditorPanel extends JPanel {

        JCheckBox checkBox;

        public CheckBoxEditorPanel() {

            super(new FlowLayout(FlowLayout.CENTER, 0, 0));
            // editorComponent is the JCheckBox that the outer constructor passed to super, and it
            // is already set before this panel is built.
            checkBox = (JCheckBox) editorComponent;
            add(checkBox);

            String key = "space_key";
            KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
            // WHEN_FOCUSED means this binding fires only while the panel itself has focus, not the
            // checkbox.
            getInputMap(JComponent.WHEN_FOCUSED).put(ks, key);
            Action a = new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    if (checkBox != null) {
                        checkBox.setSelected(!checkBox.isSelected());
                    }
                    // Stopping the edit commits it, and the value is read from the checkbox state
                    // just toggled.
                    fireEditingStopped();
                }
            };
            getActionMap().put(key, a);

            addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    fireEditingCanceled();
                }
            });
        }

        public CheckBoxEditorPanel(Color bg) {
            this();
            // super.setBackground is used because the override below ignores all calls.
            super.setBackground(bg);
        }

        public void setBackground(Color bg) {/* blank */ }
    }
}
