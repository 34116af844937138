/*
 * Generic grid table of the application: a JTable on a tag table model with a TagTableColumnModel,
 * optional header, row striping, frozen (row and column header) columns and column groups.
 */
package com.renlalio.apps.table;

import com.renlalio.common.model.tag.AdcTag;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TagTable extends JTable {

    private boolean rowStriping;

    public TagTable() {
        super();
        setColumnModel(new TagTableColumnModel());
        setAutoCreateColumnsFromModel(true);
    }

    /**
     * A table on the model showing the given tags.
     */
    public TagTable(TagTableModel model, List<AdcTag> tags) {
        this();
        setModel(model);
        if (tags != null) {
            model.setRows(tags.stream().map(TagTableModel::rowOf).collect(Collectors.toList()));
        }
    }

    public void setHeaderVisible(boolean headerVisible) {
        if (getTableHeader() != null) {
            getTableHeader().setVisible(headerVisible);
        }
    }

    public boolean isRowStriping() {
        return rowStriping;
    }

    public void setRowStriping(boolean rowStriping) {
        this.rowStriping = rowStriping;
        repaint();
    }

    /**
     * Gives every column the preferred width.
     */
    public void setColumnWidth(int columnWidth) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(columnWidth);
        }
    }

    /**
     * Keeps the given columns fixed as row headers and the given rows as column headers.
     */
    public void setFrozenColumns(ArrayList<Integer> rowHeaderColumns, ArrayList<Integer> columnHeaderRows) {
        setColumnGroups(rowHeaderColumns, new ArrayList<>());
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Groups the columns under shared headers, left and right.
     */
    public void setColumnGroups(ArrayList<?> left, ArrayList<?> right) {
        // The model columns of the left group first, in the order given, then those of the right.
        int position = 0;
        for (List<?> group : List.of(left, right)) {
            for (Object modelColumn : group) {
                int viewColumn = convertColumnIndexToView((Integer) modelColumn);
                if (viewColumn >= 0) {
                    moveColumn(viewColumn, position++);
                }
            }
        }
    }
}
