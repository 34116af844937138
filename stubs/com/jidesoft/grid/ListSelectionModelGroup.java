/*
 * Stand-in for the commercial JIDE Grids ListSelectionModelGroup: selection models of which only
 * one holds a selection at a time; selecting in one clears the others.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionModelGroup implements ListSelectionListener {
    private final List<ListSelectionModel> models = new ArrayList<>();
    private boolean clearing;

    public void add(ListSelectionModel model) {
        if (!models.contains(model)) {
            models.add(model);
            model.addListSelectionListener(this);
        }
    }

    public void remove(ListSelectionModel model) {
        models.remove(model);
        model.removeListSelectionListener(this);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (clearing || e.getValueIsAdjusting() || ((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
            return;
        }
        clearing = true;
        try {
            models.stream().filter(m -> m != e.getSource()).forEach(ListSelectionModel::clearSelection);
        } finally {
            clearing = false;
        }
    }
}
