/*
 * One row of a row-based table of I/O data: besides its column values it tells whether it
 * describes an input or an output.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;

public abstract class IoTableRow extends TagTableRow {

	public abstract boolean isInputRow();

	public abstract boolean isOutputRow();
}
