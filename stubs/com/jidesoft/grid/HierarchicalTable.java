/*
 * Stand-in for the commercial JIDE Grids HierarchicalTable: a table that expands a child component,
 * made by its component factory from the model's child value, under a row. Expanded rows grow by
 * the child's height and the child is laid out in that space.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class HierarchicalTable extends JideTable {
    /** Child components by model row. */
    private Map<Integer, Component> children;
    private HierarchicalTableComponentFactory componentFactory;
    private int hierarchicalColumn;
    private Color marginBackground;
    private boolean doubleClickEnabled = true;

    public HierarchicalTable() {
        super();
        init();
    }

    public HierarchicalTable(TableModel model) {
        super(model);
        init();
    }

    private void init() {
        if (children == null) {
            children = new LinkedHashMap<>();
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || e.getY() > getCellRect(row, 0, true).y + getRowHeight()) {
                    return;
                }
                boolean toggle = (e.getClickCount() == 1 && column == hierarchicalColumn)
                        || (e.getClickCount() == 2 && doubleClickEnabled && column != hierarchicalColumn);
                if (toggle) {
                    if (isExpanded(row)) {
                        collapseRow(row);
                    } else {
                        expandRow(row);
                    }
                }
            }
        });
    }

    private HierarchicalTableModel hierarchicalModel() {
        TableModel model = TableModelWrapperUtils.getActualTableModel(getModel(), HierarchicalTableModel.class);
        return (HierarchicalTableModel) model;
    }

    public void setComponentFactory(HierarchicalTableComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    public HierarchicalTableComponentFactory getComponentFactory() {
        return componentFactory;
    }

    public void setHierarchicalColumn(int hierarchicalColumn) {
        this.hierarchicalColumn = hierarchicalColumn;
    }

    public void setMarginBackground(Color marginBackground) {
        this.marginBackground = marginBackground;
    }

    public Color getMarginBackground() {
        return marginBackground;
    }

    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    public boolean isExpanded(int row) {
        return children != null && children.containsKey(getActualRowAt(row));
    }

    public Component getChildComponentAt(int row) {
        return children == null ? null : children.get(getActualRowAt(row));
    }

    public boolean expandRow(int row) {
        HierarchicalTableModel model = hierarchicalModel();
        int actual = getActualRowAt(row);
        if (model == null || componentFactory == null || isExpanded(row) || !model.hasChild(actual)) {
            return false;
        }
        Component child = componentFactory.createChildComponent(this, model.getChildValueAt(actual), actual);
        if (child == null) {
            return false;
        }
        children.put(actual, child);
        add(child);
        refreshRow(row);
        return true;
    }

    public boolean collapseRow(int row) {
        int actual = getActualRowAt(row);
        Component child = children == null ? null : children.remove(actual);
        if (child == null) {
            return false;
        }
        remove(child);
        if (componentFactory != null) {
            componentFactory.destroyChildComponent(this, child, actual);
        }
        refreshRow(row);
        return true;
    }

    public void expandAllRows() {
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    public void collapseAllRows() {
        for (int row = getRowCount() - 1; row >= 0; row--) {
            collapseRow(row);
        }
    }

    /** Sizes the row to hold its child component, if any, and lays the child out again. */
    public void refreshRow(int row) {
        if (row < 0 || row >= getRowCount()) {
            return;
        }
        Component child = getChildComponentAt(row);
        setRowHeight(row, getRowHeight() + (child == null ? 0 : child.getPreferredSize().height));
        revalidate();
        repaint();
    }

    /** An expanded row's cells keep their text at the top, above the child. */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component cell = super.prepareRenderer(renderer, row, column);
        int alignment = isExpanded(row) ? SwingConstants.TOP : SwingConstants.CENTER;
        if (cell instanceof JLabel) {
            ((JLabel) cell).setVerticalAlignment(alignment);
        } else if (cell instanceof AbstractButton) {
            ((AbstractButton) cell).setVerticalAlignment(alignment);
        }
        return cell;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (children != null && !children.isEmpty()) {
            for (Integer actual : new ArrayList<>(children.keySet())) {
                int row = TableModelWrapperUtils.getRowAt(getModel(), actual);
                if (row >= 0) {
                    refreshRow(row);
                }
            }
        }
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (children == null) {
            return;
        }
        for (Map.Entry<Integer, Component> entry : children.entrySet()) {
            int row = TableModelWrapperUtils.getRowAt(getModel(), entry.getKey());
            Component child = entry.getValue();
            if (row < 0 || row >= getRowCount()) {
                child.setVisible(false);
                continue;
            }
            Rectangle cell = getCellRect(row, 0, true);
            child.setVisible(true);
            child.setBounds(0, cell.y + getRowHeight(), getWidth(), cell.height - getRowHeight());
            child.validate();
        }
    }
}
