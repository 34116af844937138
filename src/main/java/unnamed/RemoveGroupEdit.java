/*
 * SHELL Undoable removal of a base group (plc, group)
 */
package unnamed;

public class RemoveGroupEdit {
}
