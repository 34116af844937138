/*
 * Represents one row of the CPU event log table as date, time and event text, at column indexes 0,
 * 1 and 2. Rows come from createEmpty, or from AdcCpuEventData through fromList and fromData. All
 * rows share one static header array, filled once when the class loads.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;
import com.renlalio.common.model.plc.AdcCpuEventData;

import java.util.Vector;

/**
 *  Table row for the CPU event log
 */
public class CpuEventRow extends TagTableRow {
	/**
	 * Shared by all rows and returned as is by getColumnNames, so edits to it affect every row's
	 * headers.
	 */
	static String [] columnNames = new String [3];

	/** Event text description */
	String text = "";

	/** Date when event occurred */
	String date = "";

	/** Time when event occurred */
	String time = "";

	// column labels
	static {
		columnNames [0] = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATE");
		columnNames [1] = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "TIME");
		columnNames [2] = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EVENT_COL");
	}

	/**
	 *  Returns the value for a cell in the table model.
	 */
	@Override
	public Object getValueAt(int col) {
		Object value = null;

		// Columns outside 0 to 2 return null.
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
				// String.valueOf stores a null value as the text "null"; other column numbers
				// change nothing.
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
	 * Event log table is not editable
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
	 * Creates a list of the given number of empty CpuEventRows.
	 */
	public static Vector<CpuEventRow> createEmpty(int count) {
		Vector<CpuEventRow> events = new Vector<CpuEventRow>();

		// Zero or a negative count yields an empty vector.
		for (int i = 0; i < count; i++) {
			events.add(new CpuEventRow());
		}

		return events;
	}

	/**
	 * Converts the given list of AdcCpuEventData objects into a list of CpuEventRows.
	 */
	public static Vector<CpuEventRow> fromList(Vector<AdcCpuEventData> dataList) {
		Vector<CpuEventRow> result = new Vector<CpuEventRow>();

		// A null input list produces an empty vector, never null.
		if (dataList != null) {
			for (AdcCpuEventData data : dataList) {
				result.add(fromData(data));
			}
		}

		return result;
	}

	/**
	 * Converts an AdcCpuEventData object into a CpuEventRow.
	 */
	public static CpuEventRow fromData(AdcCpuEventData data) {
		CpuEventRow row = new CpuEventRow();

		// Copies the three strings straight from the data object, with no conversion.
		row.date = data.getDate();
		row.time = data.getTime();
		row.text = data.getText();

		return row;
	}
}
