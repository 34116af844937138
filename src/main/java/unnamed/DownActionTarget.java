/*
 * Ladder editor key action, found in the editor's action map under its class: Moves the ladder
 * cursor one row down.
 */
package unnamed;

@SuppressWarnings("serial")
public class DownActionTarget extends RungSafetyCheck {

    @Override
    public boolean execute() {
        editor.getModel().moveDown();
        return true;
    }
}
