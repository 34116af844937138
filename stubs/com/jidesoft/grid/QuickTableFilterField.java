/*
 * Stand-in for the commercial JIDE Grids QuickTableFilterField: a text field whose display model
 * shows the rows of a table model that have a cell containing the typed text (ignoring case).
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

public class QuickTableFilterField extends JPanel {
    private final JTextField field = new JTextField(20);
    private final DisplayModel displayModel;

    public QuickTableFilterField(TableModel model) {
        super(new BorderLayout());
        displayModel = new DisplayModel(model);
        add(field, BorderLayout.CENTER);
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                displayModel.refresh();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                displayModel.refresh();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                displayModel.refresh();
            }
        });
    }

    public void setHintText(String hintText) {
        field.setToolTipText(hintText);
    }

    public void setObjectConverterManagerEnabled(boolean enabled) {
    }

    public TableModel getDisplayTableModel() {
        return displayModel;
    }

    private final class DisplayModel extends FilterableTableModel {
        DisplayModel(TableModel model) {
            super(model);
        }

        @Override
        protected boolean passes(int row) {
            String text = field.getText().trim().toLowerCase();
            for (int column = 0; !text.isEmpty() && column < getActualModel().getColumnCount(); column++) {
                Object value = getActualModel().getValueAt(row, column);
                if (value != null && value.toString().toLowerCase().contains(text)) {
                    return true;
                }
            }
            return text.isEmpty();
        }
    }
}
