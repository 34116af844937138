/*
 * Stand-in for the commercial JIDE Grids HierarchicalTable: a table that expands a child component,
 * made by its component factory from the model's child value, under a row. Expanded rows grow by
 * the child's height and the child is laid out in that space. A click on the expand icon of the
 * hierarchical column toggles a row; a double-click elsewhere does so unless it is turned off.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class HierarchicalTable extends JideTable {
    /** Child components by model row. */
    private Map<Integer, Component> children;
    /** The children as they were before rows were inserted or deleted, while that change is told round. */
    private Map<Integer, Component> before;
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
                boolean onIcon = column == hierarchicalColumn && onExpandIcon(row, column, e.getX());
                boolean toggle = (e.getClickCount() == 1 && onIcon)
                        || (e.getClickCount() == 2 && doubleClickEnabled && !onIcon);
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
        return getChildComponentAt(getActualRowAt(row)) != null;
    }

    /** The child under the model row; while rows move, the one it had before. */
    public Component getChildComponentAt(int row) {
        Map<Integer, Component> expanded = before != null ? before : children;
        return expanded == null ? null : expanded.get(row);
    }

    public boolean expandRow(int row) {
        HierarchicalTableModel model = hierarchicalModel();
        int actual = getActualRowAt(row);
        if (model == null || componentFactory == null || children.containsKey(actual) || !model.hasChild(actual)) {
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
        Component child = children.get(getActualRowAt(row));
        setRowHeight(row, getRowHeight() + (child == null ? 0 : child.getPreferredSize().height));
        revalidate();
        repaint();
    }

    /** Whether x falls on the expand icon the row's label shows, wherever the label aligns it. */
    private boolean onExpandIcon(int row, int column, int x) {
        Component cell = prepareRenderer(getCellRenderer(row, column), row, column);
        if (!(cell instanceof JLabel) || ((JLabel) cell).getIcon() == null) {
            return false;
        }
        JLabel label = (JLabel) cell;
        Rectangle view = getCellRect(row, column, false);
        Insets insets = label.getInsets();
        view = new Rectangle(view.x + insets.left, view.y, view.width - insets.left - insets.right, getRowHeight());
        Rectangle icon = new Rectangle();
        SwingUtilities.layoutCompoundLabel(label, label.getFontMetrics(label.getFont()), label.getText(),
                label.getIcon(), SwingConstants.CENTER, label.getHorizontalAlignment(), label.getVerticalTextPosition(),
                label.getHorizontalTextPosition(), view, icon, new Rectangle(), label.getIconTextGap());
        return x >= icon.x - 2 && x < icon.x + icon.width + 2;
    }

    private static Icon expandIcon(boolean expanded) {
        return UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon");
    }

    /**
     * An expanded row's cells keep their text at the top, above the child. A row with a child shows
     * the expand icon before its text in its hierarchical column; a single click there toggles it.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component cell = super.prepareRenderer(renderer, row, column);
        int alignment = isExpanded(row) ? SwingConstants.TOP : SwingConstants.CENTER;
        if (cell instanceof JLabel) {
            JLabel label = (JLabel) cell;
            HierarchicalTableModel model = hierarchicalModel();
            if (column == hierarchicalColumn && model != null && model.hasChild(getActualRowAt(row))) {
                label.setIcon(expandIcon(isExpanded(row)));
            } else if (label.getIcon() == expandIcon(true) || label.getIcon() == expandIcon(false)) {
                label.setIcon(null);
            }
            label.setVerticalAlignment(alignment);
        } else if (cell instanceof AbstractButton) {
            ((AbstractButton) cell).setVerticalAlignment(alignment);
        }
        return cell;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        TableModelEvent change = e;
        while (change instanceof CompoundTableModelEvent) {
            change = ((CompoundTableModelEvent) change).getOriginalEvent();
        }
        // Rows inserted or deleted move the rows after them, whose children go; the model's other
        // listeners, told after the table, read the expansion as it was and expand the moved rows.
        if (children != null && change.getType() != TableModelEvent.UPDATE && change.getFirstRow() >= 0) {
            before = new LinkedHashMap<>(children);
            for (Integer actual : before.keySet()) {
                if (actual >= change.getFirstRow()) {
                    remove(children.remove(actual));
                }
            }
            SwingUtilities.invokeLater(() -> {
                before = null;
                repaint();
            });
        }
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
            // The row follows a child whose preferred size changed since it was expanded (a table
            // in it that grew lays out only up to its scroll pane).
            child.invalidate();
            int height = getRowHeight() + child.getPreferredSize().height;
            if (getRowHeight(row) != height) {
                setRowHeight(row, height);
                // Sizes taken while the table is laid out reach its scroll pane in the next layout.
                SwingUtilities.invokeLater(this::revalidate);
            }
            Rectangle cell = getCellRect(row, 0, true);
            child.setVisible(true);
            child.setBounds(0, cell.y + getRowHeight(), getWidth(), cell.height - getRowHeight());
            child.validate();
        }
    }
}
