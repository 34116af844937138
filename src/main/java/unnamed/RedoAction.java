/*
 * SHELL Menu redo action, sibling of existing UndoAction. Alias: RedoMenuAction. Also: AsyncUndoableEdit.RedoAction exists (different)
 */
package unnamed;

public class RedoAction extends StateAwareAction {
}
