/*
 * Ladder editor key action (Ctrl+A), found in the editor's action map: Selects every rung of the
 * program.
 */
package unnamed;

import java.awt.Point;

@SuppressWarnings("serial")
public class SelectAllAction extends RungSafetyCheck {

    @Override
    public boolean execute() {
        int rows = editor.getTableModel().getRowCount();
        if (rows > 0) {
            editor.getModel().selectRung(0);
            editor.getModel().extendSelectionTo(new Point(-1, rows - 1));
        }
        return true;
    }
}
