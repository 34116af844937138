/*
 * Edits a table cell as a row-number label beside a word-wrapping text area in a scroll pane, and
 * returns the typed text as the cell value. The constructor wires the caller's mouse, focus and
 * editor listeners. It caps the text length with a LimitedDocument and rebinds Tab and Shift+Tab
 * to table-aware actions. Every edited row reuses the same panel: getTableCellEditorComponent
 * refreshes it, and an ancestor listener moves focus into the text area once it is shown.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TextAreaCellEditor extends AbstractCellEditor implements
        TableCellEditor {

    /* The tableCellEditor is actually the rowNumber and JTextArea pair */
    private JPanel editorPanel = new JPanel(new BorderLayout());
    /**
     * Shows the 1-based row number written by getTableCellEditorComponent.
     */
    private JLabel rowLabel = new JLabel("", SwingConstants.CENTER); // row
    private JTextArea textArea = new JTextArea();

    public TextAreaCellEditor(JTable table, MouseListener ml, FocusListener fl,
            CellEditorListener l) {

        this.addCellEditorListener(l);

        // A fixed 40x21 size keeps the label column the same width as the one in
        // TextAreaCellRenderer, so a cell does not shift when it switches to editing.
        Dimension size = new Dimension(40, 21);
        rowLabel.setPreferredSize(size);
        rowLabel.setMinimumSize(size);
        rowLabel.setMaximumSize(size);

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Without this, the focus manager would consume Tab and Shift+Tab before the input map
        // bindings below could see them.
        textArea.setFocusTraversalKeysEnabled(false);

        // The limit is read once, so a later change to the system value does not affect an editor
        // that already exists.
        int limitLength = AdcSystem.getMaxTextLength();
        textArea.setDocument(new LimitedDocument(limitLength, true));

        textArea.addMouseListener(ml);
        textArea.addFocusListener(fl);

        // Need to map the Tab (and Shift+Tab) keys to avoid focus traversal
        InputMap im = textArea.getInputMap();
        ActionMap am = textArea.getActionMap();

        TabKeyAction tka = new TabKeyAction(table);
        ShiftTabKeyAction stka = new ShiftTabKeyAction(table);

        // The action's class object is the key that links the input map entry to the action map
        // entry, so each action class has exactly one binding.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), tka.getClass());
        am.put(tka.getClass(), tka);

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),
                stka.getClass());
        am.put(stka.getClass(), stka);

        JScrollPane jsp = new JScrollPane(textArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setBorder(BorderFactory.createLineBorder(Color.blue));

        editorPanel.add(rowLabel, BorderLayout.WEST);
        editorPanel.add(jsp, BorderLayout.CENTER);

        editorPanel.addMouseListener(ml);

        // Give the text area the focus once the editor is shown
        editorPanel.addAncestorListener(new AncestorListener() {

            public void ancestorAdded(AncestorEvent e) {
                // Typing goes straight into the text area, with no extra click needed after
                // editing starts.
                textArea.requestFocusInWindow();
            }

            public void ancestorMoved(AncestorEvent e) {}

            public void ancestorRemoved(AncestorEvent e) {}
        });
    }

    // From CellEditor
    public Object getCellEditorValue() {
        // Always a String; a null cell value comes back as an empty string.
        return textArea.getText();
    }

    // From AbstractCellEditor

    public boolean isCellEditable(EventObject eo) {

        // Any mouse click starts editing, and keyboard or programmatic starts are always accepted.
        if (eo instanceof MouseEvent) {
            // Cell is editable on any click
            return ((MouseEvent) eo).getClickCount() >= 1;
        } else {
            return true;
        }
    }

    // From TableCellEditor
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        // The row is 0-based, so row 0 is labelled "1".
        rowLabel.setText(String.valueOf(row + 1));
        textArea.setText(value == null ? "" : value.toString());

        // The table's selection is cleared whenever editing starts.
        table.clearSelection();

        // The same panel is returned for every row, so only one cell can be edited at a time.
        return editorPanel;
    }
}
