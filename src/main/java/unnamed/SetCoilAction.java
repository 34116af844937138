/*
 * Rung edit action that calls setCoil on the editor's model and always returns true.
 */
package unnamed;

public class SetCoilAction extends LadderEditorAction {

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {
		editor.getModel().setCoil();
		return true;
	}
}
