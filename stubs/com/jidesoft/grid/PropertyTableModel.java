/*
 * Stand-in for the commercial JIDE Grids PropertyTableModel: shows a tree of properties as rows
 * (each expanded property followed by its children), with a name column and a value column.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.converter.ConverterContext;

public class PropertyTableModel<T extends Property> extends AbstractTableModel {
    private List<T> originalProperties = new ArrayList<>();
    private final List<T> rows = new ArrayList<>();

    public PropertyTableModel() {
    }

    public PropertyTableModel(List<T> properties) {
        setOriginalProperties(properties);
    }

    public void setOriginalProperties(List<T> properties) {
        this.originalProperties = new ArrayList<>(properties);
        refresh();
    }

    /** The top-level properties, or with all true every property of the tree. */
    public List<T> getOriginalProperties(boolean all) {
        if (!all) {
            return new ArrayList<>(originalProperties);
        }
        List<T> list = new ArrayList<>();
        originalProperties.forEach(p -> collect(p, list, true));
        return list;
    }

    @SuppressWarnings("unchecked")
    private void collect(T property, List<T> list, boolean all) {
        property.model = this;
        list.add(property);
        if (all || property.isExpanded()) {
            for (Object child : property.getChildren()) {
                collect((T) child, list, all);
            }
        }
    }

    /** Builds the rows again from the properties' expanded state. */
    public void refresh() {
        rows.clear();
        originalProperties.forEach(p -> collect(p, rows, false));
        fireTableDataChanged();
    }

    public T getPropertyAt(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    int getRowOf(Property property) {
        return rows.indexOf(property);
    }

    public T getProperty(String fullName) {
        return getOriginalProperties(true).stream().filter(p -> fullName.equals(p.getFullName())).findFirst()
                .orElse(null);
    }

    public ConverterContext getConverterContextAt(int row, int column) {
        T property = getPropertyAt(row);
        return property == null ? null : property.getConverterContext();
    }

    int getDepth(Property property) {
        int depth = 0;
        for (Expandable p = property.getParent(); p instanceof Property; p = ((Property) p).getParent()) {
            depth++;
        }
        return depth;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Property" : "Value";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        T property = getPropertyAt(row);
        return column == 1 && property != null && property.isEditable();
    }

    @Override
    public Object getValueAt(int row, int column) {
        T property = getPropertyAt(row);
        return property == null ? null : column == 0 ? property : property.getValue();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        T property = getPropertyAt(row);
        if (property != null && column == 1) {
            property.setValue(value);
            fireTableRowsUpdated(row, row);
        }
    }
}
