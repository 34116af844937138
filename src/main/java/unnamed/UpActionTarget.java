/*
 * Ladder editor key action, found in the editor's action map under its class: Moves the ladder
 * cursor one row up.
 */
package unnamed;

@SuppressWarnings("serial")
public class UpActionTarget extends RungSafetyCheck {

    @Override
    public boolean execute() {
        editor.getModel().moveUp();
        return true;
    }
}
