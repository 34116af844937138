/*
 * Callbacks of a module cell of the chassis table: set or clear the flag of every point (with or
 * without notifying the table), of the selected row, and clear the selection.
 */
package unnamed;

public interface ModuleListener {

	void setAllFlags(boolean flag);

	void setAllFlagsAlt(boolean on);

	void setSelectedRowFlag(boolean flag);

	void clearSelections();
}
