/*
 * Stand-in for the commercial JIDE Grids Property: one row of a property table, with a name,
 * description, value type, category, editor context, editable and expanded flags, a parent and
 * children. Subclasses hold the value.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import com.jidesoft.converter.ConverterContext;

public abstract class Property implements Expandable {
    /** Empty for a property made without one, which no lookup by name matches. */
    private String name = "";
    private String description;
    private Class<?> type;
    private String category;
    private EditorContext editorContext;
    private boolean editable = true;
    private boolean expanded;
    private Expandable parent;
    private final List<Property> children = new ArrayList<>();
    /** The model showing this property, told when a cell of it changes. */
    PropertyTableModel<?> model;

    protected Property() {
    }

    protected Property(String name, String description, Class<?> type, String category) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public String getName() {
        return name;
    }

    /** The names from the top-level property down to this one, joined by '.'. */
    public String getFullName() {
        return parent instanceof Property ? ((Property) parent).getFullName() + "." + name : name;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public ConverterContext getConverterContext() {
        return null;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isExpert() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            if (model != null) {
                model.refresh();
            }
        }
    }

    public Expandable getParent() {
        return parent;
    }

    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    @Override
    public List<?> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addChildren(int index, List<? extends Property> properties) {
        children.addAll(index, properties);
        properties.forEach(p -> p.setParent(this));
        if (model != null) {
            model.refresh();
        }
    }

    public void removeAllChildren() {
        List<Property> removed = new ArrayList<>(children);
        children.clear();
        removed.forEach(p -> p.setParent(null));
        if (model != null) {
            model.refresh();
        }
    }

    /** Tells the table showing this property that its cell in the column changed. */
    public void cellUpdated(int column) {
        if (model != null) {
            int row = model.getRowOf(this);
            if (row >= 0) {
                model.fireTableCellUpdated(row, column);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
