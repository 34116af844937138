/*
 * SHELL Undoable project edit: isSignificant, performEdit
 */
package unnamed;

public interface UndoableProjectEdit {
}
