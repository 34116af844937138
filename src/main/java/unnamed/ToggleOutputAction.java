/*
 * Rung edit action that toggles the output in the editor's model and always reports success.
 */
package unnamed;

public class ToggleOutputAction extends LadderEditorAction {

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {
		editor.getModel().toggleOutput();
		return true;
	}
}
