/*
 * Stand-in for the commercial JIDE Grids PropertyTable: a table of properties as a tree; the name
 * column is indented by depth and toggles a property's children on a click, the value column is
 * shown through the object converters and edited with the editor registered for the property's
 * type and editor context.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.converter.ObjectConverterManager;

public class PropertyTable extends JideTable {
    private TableStyleProvider tableStyleProvider;

    private final TableCellRenderer propertyRenderer = new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Property property = getPropertyAt(row);
            Object text = value;
            if (property != null && column == 0) {
                String indent = "    ".repeat(getPropertyTableModel().getDepth(property));
                String toggle = property.hasChildren() ? (property.isExpanded() ? "- " : "+ ") : "  ";
                text = indent + toggle + property.getName();
            } else if (property != null) {
                text = ObjectConverterManager.toString(value, property.getType(), property.getConverterContext());
            }
            super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            setToolTipText(property == null ? null : property.getDescription());
            return this;
        }
    };

    public PropertyTable() {
        super();
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                Property property = getPropertyAt(row);
                if (property != null && columnAtPoint(e.getPoint()) == 0 && property.hasChildren()) {
                    property.setExpanded(!property.isExpanded());
                }
            }
        });
    }

    public PropertyTableModel<?> getPropertyTableModel() {
        return (PropertyTableModel<?>) TableModelWrapperUtils.getActualTableModel(getModel(), PropertyTableModel.class);
    }

    private Property getPropertyAt(int row) {
        PropertyTableModel<?> model = getPropertyTableModel();
        return model == null || row < 0 ? null : model.getPropertyAt(getActualRowAt(row));
    }

    /** Expands every top-level property. */
    public void expandFirstLevel() {
        PropertyTableModel<?> model = getPropertyTableModel();
        if (model != null) {
            model.getOriginalProperties(false).forEach(p -> p.setExpanded(true));
        }
    }

    public void setTableStyleProvider(TableStyleProvider tableStyleProvider) {
        this.tableStyleProvider = tableStyleProvider;
        repaint();
    }

    @Override
    public CellStyle getCellStyleAt(int row, int column) {
        CellStyle style = super.getCellStyleAt(row, column);
        return style == null && tableStyleProvider != null ? tableStyleProvider.getCellStyleAt(this, row, column)
                : style;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return propertyRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Property property = getPropertyAt(row);
        if (property != null && property.getType() != null) {
            Object editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }
}
