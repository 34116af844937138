/*
 * Stand-in for the commercial JIDE Grids ListExComboBox: a combo box that drops down a list of items.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListExComboBox extends ExComboBox {
    private final ComboBoxModel<Object> model;

    public ListExComboBox() {
        this(new DefaultComboBoxModel<>());
    }

    public ListExComboBox(Object[] items) {
        this(new DefaultComboBoxModel<>(items));
    }

    public ListExComboBox(Vector<?> items) {
        this(new DefaultComboBoxModel<Object>(new Vector<Object>(items)));
    }

    @SuppressWarnings("unchecked")
    public ListExComboBox(ComboBoxModel<?> model) {
        this.model = (ComboBoxModel<Object>) model;
        setType(String.class);
        initComponent();
    }

    public ComboBoxModel<Object> getModel() {
        return model;
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        if (model != null) {
            model.setSelectedItem(item);
        }
    }

    @Override
    public PopupPanel createPopupComponent() {
        JList<Object> list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedValue(getSelectedItem(), true);
        PopupPanel panel = new PopupPanel();
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                panel.setSelectedObject(list.getSelectedValue());
            }
        });
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        return panel;
    }
}
