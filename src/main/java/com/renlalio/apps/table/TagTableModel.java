/*
 * Table model over a list of generic rows (TagTableRow): each row gives the value of each column
 * and takes edited values; the column names are set separately. Replacing the rows or the names
 * notifies the table.
 */
package com.renlalio.apps.table;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

import com.renlalio.common.model.tag.AdcTag;

import unnamed.TableColumns;
import unnamed.TagNameDictionary;

@SuppressWarnings("serial")
public class TagTableModel extends AbstractTableModel {

    private final Vector<TagTableRow> rows = new Vector<>();
    private final Vector<String> columnNames = new Vector<>();

    public TagTableModel() {
    }

    /** A model over the tags of the project's tag dictionary (InstructionTagsAction). */
    public TagTableModel(TagNameDictionary dictionary) {
        setColumnNames(Arrays.stream(TableColumns.Column.values()).map(TableColumns.Column::getHeading).collect(Collectors.toList()));
        setRows(dictionary == null ? null : dictionary.values().stream().filter(AdcTag.class::isInstance)
                .map(tag -> rowOf((AdcTag) tag)).collect(Collectors.toList()));
    }

    /** A row showing the tag in the columns of the tag database. */
    public static TagTableRow rowOf(AdcTag tag) {
        return new TagTableRow() {
            @Override
            public int getColumnCount() {
                return TableColumns.Column.values().length;
            }

            @Override
            public Object getValueAt(int column) {
                return TableColumns.Column.values()[column].valueOf(tag);
            }
        };
    }

    public TagTableModel(Collection<? extends TagTableRow> rows, Collection<?> columnNames) {
        setColumnNames(columnNames);
        setRows(rows);
    }

    /** Replaces the rows; null leaves the table empty. */
    public void setRows(Collection<? extends TagTableRow> newRows) {
        rows.clear();
        if (newRows != null) {
            rows.addAll(newRows);
        }
        fireTableDataChanged();
    }

    /** The rows, in table order. */
    public Vector<TagTableRow> getRows() {
        return rows;
    }

    public TagTableRow getRow(int rowIndex) {
        return rows.get(rowIndex);
    }

    /** Replaces the column names (each shown as its text). */
    public void setColumnNames(Collection<?> names) {
        columnNames.clear();
        if (names != null) {
            for (Object name : names) {
                columnNames.add(String.valueOf(name));
            }
        }
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int column) {
        return column < columnNames.size() ? columnNames.get(column) : super.getColumnName(column);
    }

    /** Cells are text: a table's String renderer and editor serve them (the rung list's text areas). */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TagTableRow row = rows.get(rowIndex);
        return columnIndex < row.getColumnCount() ? row.getValueAt(columnIndex) : null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).isCellEditable(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        rows.get(rowIndex).setValueAt(value, columnIndex);
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
