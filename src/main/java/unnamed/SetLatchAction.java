/*
 * Rung edit action that calls setLatch on the editor's model and always returns true.
 */
package unnamed;

public class SetLatchAction extends LadderEditorAction {

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {
		editor.getModel().setLatch();
		return true;
	}
}
