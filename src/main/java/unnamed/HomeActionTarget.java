/*
 * Ladder editor key action, found in the editor's action map under its class: Moves the ladder
 * cursor to the start of the program (cell 0, 0).
 */
package unnamed;

@SuppressWarnings("serial")
public class HomeActionTarget extends RungSafetyCheck {

    @Override
    public boolean execute() {
        editor.getModel().selectCell(0, 0);
        return true;
    }
}
