/*
 * Represents one row of the CPU critical error log table as date, time and error text, at column
 * indexes 0, 1 and 2. Rows are built either empty or from AdcCpuErrorData through the static
 * factories. All rows share one static array of column headers, loaded once from the resource
 * bundle.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;
import com.renlalio.common.model.plc.AdcCpuErrorData;

import java.util.Vector;

/**
 * Table row for the CPU critical error log.
 */
public class CpuErrorRow extends TagTableRow {
	/**
	 * Shared by every row; getColumnNames hands out this same array, so changing an entry changes
	 * the headers for all rows.
	 */
	static String [] columnNames = new String [3];

	String text = "";	 	// error text
	String date = "";		// date when error detected
	String time = "";		// time when error detected

	// column headers
	static {
		columnNames [0] = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATE");
		columnNames [1] = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "TIME");
		columnNames [2] = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "CRIT_ERROR_COL");
	}

	/**
	 *  Returns the value for a cell in the table model.
	 */
	@Override
	public Object getValueAt(int col) {
		Object value = null;

		// Any column other than 0 to 2 yields null.
		switch (col) {
			case 0:
				value = date;
				break;

			case 1:
				value = time;
				break;

			case 2:
				value = text;
				break;
		}

		return value;
	}

	/**
	 *  Sets the value for a cell in the table model.
	 */
	@Override
	public void setValueAt(Object obj, int col) {
		switch (col) {
			case 0:
				// String.valueOf turns a null argument into the text "null"; unknown columns are
				// ignored.
				date = String.valueOf(obj);
				break;

			case 1:
				time = String.valueOf(obj);
				break;

			case 2:
				text = String.valueOf(obj);
				break;
		}
	}

	/**
	 * Error log table is not editable
	 */
	@Override
	public boolean isCellEditable(int col) {
		return false;
	}

	/**
	 *  Returns the number of columns in the table model.
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 *  Returns the column names for this table model
	 */
	public static String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Creates a list of the given number of empty CpuErrorRows.
	 */
	public static Vector<CpuErrorRow> createEmpty(int count) {
		Vector<CpuErrorRow> errors = new Vector<CpuErrorRow>();

		// A count of zero or less returns an empty vector.
		for (int i = 0; i < count; i++) {
			errors.add(new CpuErrorRow());
		}

		return errors;
	}

	/**
	 * Converts the given list of AdcCpuErrorData objects into a list of CpuErrorRows.
	 */
	public static Vector<CpuErrorRow> fromList(Vector<AdcCpuErrorData> dataList) {
		Vector<CpuErrorRow> result = new Vector<CpuErrorRow>();

		// A null list gives an empty vector instead of null.
		if (dataList != null) {
			for (AdcCpuErrorData data : dataList) {
				result.add(fromData(data));
			}
		}

		return result;
	}

	/**
	 * Converts an AdcCpuErrorData object into a CpuErrorRow.
	 */
	public static CpuErrorRow fromData(AdcCpuErrorData data) {
		CpuErrorRow row = new CpuErrorRow();

		// Copies the three strings straight from the data object, with no conversion.
		row.text = data.getText();
		row.date = data.getDate();
		row.time = data.getTime();

		return row;
	}
}
