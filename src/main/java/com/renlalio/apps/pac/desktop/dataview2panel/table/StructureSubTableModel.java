/*
 * Table model for the members of a structure row: each table row is one child of the wrapped
 * DataViewRow, and each column is the StructureColumn constant whose ordinal matches the column
 * index. Reads and edits go straight to the row object, while the role getters tell the
 * DataViewTableModel base which columns hold the Modbus address, value, edit value, force flag and
 * display format. getChildValueAt builds a nested model for members that are arrays, structures or
 * expanded, which gives the table its hierarchy.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;

import unnamed.ResourceLoader;

/**
 * This subtable model represents a structure at the top level. And can reference a structure
 * element in a second structure if the user chooses.
 */
public class StructureSubTableModel 
	extends DataViewRowSubTable {
    
    /**
     * Constructor
     * 
     * @param row the structure row
     */
    public StructureSubTableModel(DataViewRow row) {
        super(row);
    }
    
    @Override
	protected String getTableName() {
        return "StructureSubTable";
    }
    
    @Override
	protected Enum<?>[] getColumns() {
        return StructureColumn.values();
    }

    @Override
	protected Enum<?> getModBusColumn() {
        return StructureColumn.ModBus;
    }

    @Override
	protected Enum<?> getValueColumn() {
        return StructureColumn.Value;
    }

    @Override
	protected Enum<?> getEditColumn() {
        return StructureColumn.Edit;
    }

    @Override
	protected Enum<?> getCheckColumn() {
        return StructureColumn.Force;
    }

    @Override
	protected Enum<?> getOptionalColumn() {
        return StructureColumn.ViewAs;
    }
    
    @Override
	public int getRowCount() {
        // One table row per child of the structure row.
        return row.getChildCount();
    }

    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        
        AdcAbstractTag tag = row.getTag(rowIndex);
        // The column index is used as the enum ordinal, so the declaration order of
        // StructureColumn sets the column order; index 4, for example, is Force.
        switch(StructureColumn.values()[columnIndex]) {
            case Tagname:
                // Shows the member's name within its structure, taken from the root tag, not the
                // full tag name.
                value = tag.getRootTag().getStructElementName();
                break;
            case DataType:
                value = tag.getDisplayDataType();
                break;
            case ModBus:
                value = row.getModbusStartAddr(rowIndex);
                break;
            case Value:
                value = row.getCurnValueAt(rowIndex);
                break;
            case Edit:
                value = row.getEditValueAt(rowIndex);
                break;
            case Force:
                // A null from isForceableAt leaves the cell empty instead of showing a forced
                // state.
                value = (row.isForceableAt(rowIndex) != null) ? row.isForced(rowIndex) : null;
                break;
            case ViewAs:
                value = row.getCurnDisplayFormat(rowIndex);
                break;
            case Comment:
                value = row.getCommentAt(rowIndex);
                break;
        }
        return value;
    }

    @Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch(StructureColumn.values()[columnIndex]) {
            case Edit:
            	// Compares against the current edit value: a null new value counts as a change
            	// only if the old value shows as non-empty text, so clearing an empty cell does
            	// nothing, while going from "5" to null marks the member edited.
            	Object orgValue = getValueAt(rowIndex, StructureColumn.Edit.ordinal());
            	if (aValue == null ? orgValue != null && !orgValue.toString().isEmpty() : !aValue.equals(orgValue)) {
            		// The member is marked edited before the new value is stored.
            		row.markEditedAt(rowIndex);
                	row.setEditValue((AdcDataType)aValue, rowIndex);
                }
                break;
            case Force:
                // XOR makes the call only when the requested state differs from the current one;
                // aValue must be a non-null Boolean for the unboxing.
                if (row.isForced(rowIndex) ^ (Boolean)aValue) {
                    row.setForcedAt(rowIndex, (Boolean)aValue);
                }
                break;
            case ViewAs:
                // The display format is stored on every set, with no change check; columns not
                // listed here ignore setValueAt.
                row.setDisplayFormatAt(rowIndex, (AdcDataType.DisplayFormat) aValue);
                break;
        }
    }

    /**
     * @param row the child row index
     * @return the sub table model for an array, structure or expandable child, else null
     */
    @Override
	public Object getChildValueAt(int row) {
        DataViewRowSubTable subTable = null;
        // Checks run in the order array, structure, expanded, so a member matching more than one
        // gets the first; each call creates a new child row and model, and a plain member yields
        // null.
        if (this.row.isArray(row)) {
            subTable = new ArraySubTable(this.row.createChildAt(row));
        } else if (this.row.isStructure(row)) {
            subTable = new StructureSubTableModel(this.row.createChildAt(row));
        } else if (this.row.isExpandedAt(row)){
            subTable = new BowSubTable(this.row.createChildAt(row));
        }
        return subTable;
    }
    
    /**
     * Columns of the structure sub table.
     */
    public enum StructureColumn implements ColumnSpec {
        /**
         * Headings are read from the resource bundle once, when the enum class is initialized.
         */
        Tagname(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "TAG_COL"), String.class),
        ModBus(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "MODBUS_COL"), String.class),
        Value(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "VALUE_COL"), Object.class),
        Edit(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "EDIT_COL"), Object.class),
        Force(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "FORCE_COL"), Boolean.class),
        DataType(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "ORIG_TYPE_COL"), String.class),
        ViewAs(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "VIEW_TYPE_COL"), AdcDataType.DisplayFormat.class),
        Comment(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COMMENT_COL"), String.class);

        private final String ColumnHeading;
        private final Class<?> ColumnClass;

        /**
         * Constructor
         * 
         * @param heading the column heading
         * @param clzz the column class type
         */
        StructureColumn(String heading, Class<?> clzz) {
            ColumnHeading = heading;
            ColumnClass = clzz;
        }
        
        @Override
		public Class<?> getColumnClass() {
            return ColumnClass;
        }
        
        @Override
		public String getColumnHeading() {
            return ColumnHeading;
        }
    }
}
