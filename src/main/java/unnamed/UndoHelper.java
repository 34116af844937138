/*
 * Static shortcuts that build a UuidSwapEdit from redo and undo actions, or take a ready one, and
 * hand it to UndoHistory.performAndPost, returning that call's result.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;

public class UndoHelper {

  public static boolean addEdit(UuidSwapEdit edit) {
    return UndoHistory.performAndPost(edit);
  }

  public static boolean addEdit(AsyncUndoableEdit.RedoAction redoAction, AsyncUndoableEdit.UndoAction undoAction,
                                IdentifiablePart...targets) {
    // Targets are initialized here, so with zero targets, or one target that is not an HMI, the
    // active editor and the active HMI become the targets.
    return UndoHistory.performAndPost(new UuidSwapEdit(redoAction, undoAction, targets));
  }

  public static boolean addEdit(AsyncUndoableEdit.RedoAction redoAction, 
                                AsyncUndoableEdit.UndoAction undoAction,
                                boolean initTargets,
                                IdentifiablePart...targets) {
    return UndoHistory.performAndPost(new UuidSwapEdit(redoAction, undoAction, initTargets, targets));
  }

}
