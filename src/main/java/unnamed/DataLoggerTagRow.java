/*
 * Presents two DataOperandEntry fields as one editable table row. Column 0 reads and writes
 * firstColumn and column 1 reads and writes secondColumn; any other index reads null and ignores
 * writes. Both entries must be assigned before any value is read or written, since the switches
 * dereference them directly.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;

/**
 * Table model with two tag name columns for the data logger.
 */
public class DataLoggerTagRow extends TagTableRow {
	
	static String[] columnNames = new String[2];
	static {	
		columnNames[0] = ResourceLoader.getString("apps/uilabels/AdcDataLogger", "TAG_NAMES_TO_LOG");
		columnNames[1] = ResourceLoader.getString("apps/uilabels/AdcDataLogger", "TAG_NAMES_TO_LOG");
	}
	
	DataOperandEntry firstColumn;
	DataOperandEntry secondColumn;
	
	@Override
	public boolean isCellEditable(int rowIndex) {
		return true;
	}

	@Override
	public Object getValueAt(int columnIndex) {
		Object result = null;
		
    	switch (columnIndex) {
			case 0 : result = firstColumn.getValue(); break;
			case 1 : result = secondColumn.getValue(); break;
			
			default : result = null;
    	}

		return result;
	}

	@Override
	public void setValueAt(Object value, int columnIndex) {
		switch (columnIndex) {
			case 0 : firstColumn.setValue(value); break;
			case 1 : secondColumn.setValue(value); break;
			
			default : break;
		}
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Hands out the shared static array itself, so a caller that edits the headers changes them
	 * for every model.
	 */
	public static String[] getColumnNames() {
		return columnNames;
	}

}
