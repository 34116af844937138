/*
 * Edit that, when online and built with checkSync, updates the runtime-dirty flag from the magic
 * numbers' high words before undo or redo. Passing checkSync as keepLowWord gives such edits a new
 * high word in redoMagicNum, so the comparison detects the change.
 */
package unnamed;

public abstract class SyncCheckedEdit extends ProjectEdit {

    private boolean checkSync;

    public SyncCheckedEdit(boolean checkSync) {
        super(checkSync);
        this.checkSync = checkSync;
    }

    @Override
    public void undo() {
        if (OnlineState.isOnline() && checkSync) {
            // Mark runtime dirty when the high words of the magic numbers differ
            PlcManager.markRuntimeDirty(
                (undoMagicNum & 0xFFFFFFFF_00000000L) != (PlcManager.getCurrentMagicNum() & 0xFFFFFFFF_00000000L));
        }
        super.undo();
    }

    @Override
    public void redo() {
        if (OnlineState.isOnline() && checkSync) {
            // Mark runtime dirty when the high words of the magic numbers differ
            PlcManager.markRuntimeDirty(
                (redoMagicNum & 0xFFFFFFFF_00000000L) != (PlcManager.getCurrentMagicNum() & 0xFFFFFFFF_00000000L));
        }
        super.redo();
    }
}
