/*
 * Stand-in for the commercial JIDE Grids ListExComboBoxSearchable: typing on a list combo box
 * selects the next item that starts with the typed text (the served Searchable does the work).
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.Searchable;

public class ListExComboBoxSearchable extends Searchable {
    private final ListExComboBox comboBox;

    public ListExComboBoxSearchable(ListExComboBox comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
    }

    @Override
    protected int getSelectedIndex() {
        Object selected = comboBox.getModel().getSelectedItem();
        for (int i = 0; i < comboBox.getModel().getSize(); i++) {
            if (comboBox.getModel().getElementAt(i).equals(selected)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void setSelectedIndex(int index, boolean incremental) {
        comboBox.setSelectedItem(comboBox.getModel().getElementAt(index));
    }

    @Override
    protected int getElementCount() {
        return comboBox.getModel().getSize();
    }

    @Override
    protected Object getElementAt(int index) {
        return comboBox.getModel().getElementAt(index);
    }

    @Override
    protected String convertElementToString(Object element) {
        return element == null ? "" : element.toString();
    }
}
