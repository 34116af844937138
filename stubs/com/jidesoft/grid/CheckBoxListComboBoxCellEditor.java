/*
 * Stand-in for the commercial JIDE Grids CheckBoxListComboBoxCellEditor: edits a String[] as its
 * items separated by commas; where choices are given, a button pops up check boxes for them.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class CheckBoxListComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JTextField textField = new JTextField();
    private final Object[] choices;

    public CheckBoxListComboBoxCellEditor() {
        this(new Object[0]);
    }

    public CheckBoxListComboBoxCellEditor(Object[] choices) {
        this.choices = choices;
        panel.add(textField, BorderLayout.CENTER);
        textField.addActionListener(e -> stopCellEditing());
        if (choices.length > 0) {
            JButton button = new JButton("\u25be");
            button.addActionListener(e -> showChoices(button));
            panel.add(button, BorderLayout.EAST);
        }
    }

    private void showChoices(Component invoker) {
        JPopupMenu popup = new JPopupMenu();
        List<String> selected = Arrays.asList((String[]) getCellEditorValue());
        for (Object choice : choices) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(choice), selected.contains(String.valueOf(choice)));
            item.addActionListener(e -> {
                List<String> now = new java.util.ArrayList<>(Arrays.asList((String[]) getCellEditorValue()));
                now.remove(item.getText());
                if (item.isSelected()) {
                    now.add(item.getText());
                }
                textField.setText(String.join(", ", now));
            });
            popup.add(item);
        }
        popup.show(invoker, 0, invoker.getHeight());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value instanceof Object[] ? String.join(", ",
                Arrays.stream((Object[]) value).map(String::valueOf).toArray(String[]::new)) : value == null ? "" : value.toString());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        String text = textField.getText().trim();
        return text.isEmpty() ? new String[0] : Arrays.stream(text.split(",")).map(String::trim).toArray(String[]::new);
    }
}
