/*
 * Rung edit action that calls resetLatch on the editor's model and always returns true.
 */
package unnamed;

public class ResetLatchAction extends LadderEditorAction {

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {
		editor.getModel().resetLatch();
		return true;
	}
}
