/*
 * SHELL HMI multistate property cell editor
 */
package unnamed;

public class MultiStateEditorCellEditor {
}
