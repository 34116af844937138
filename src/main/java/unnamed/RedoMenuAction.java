/*
 * A lazily created singleton menu action that redoes the last undone edit through UndoHistory,
 * with a dialog, and refreshes the redo menu entry whenever its state is reset.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Allows the user to redo the most recently undone edit to a program.
 */
public class RedoMenuAction extends StateAwareAction {
    private static RedoMenuAction instance = null;
    
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized RedoMenuAction getInstance() {
        if (instance == null) {
            instance = new RedoMenuAction();
        }
        
        return instance;
    }

    protected RedoMenuAction() {
        super("REDO_MI", "redo", 82, 'Y', "REDO_TT");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        UndoHistory.redoWithDialog();
    }

    @Override
    void onStateReset() {
        UndoHistory.updateRedoMenu();
    }
}
