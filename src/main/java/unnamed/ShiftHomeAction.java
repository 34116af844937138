/*
 * Ladder editor key action (Shift+Home), found in the editor's action map under its class: Moves
 * the ladder cursor to the first column of its row.
 */
package unnamed;

@SuppressWarnings("serial")
public class ShiftHomeAction extends RungSafetyCheck {

    @Override
    public boolean execute() {
        editor.getModel().moveHome();
        return true;
    }
}
