/*
 * Rung edit action that calls setTimer on the editor's model and always returns true.
 */
package unnamed;

public class SetTimerAction extends LadderEditorAction {

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {
		editor.getModel().setTimer();
		return true;
	}
}
