/*
 * Switches the editor's row model to mode BV and reports success.
 */
package unnamed;

public class ModeBVAction extends LadderEditorAction
{
	@Override
	public boolean execute()
	{
		editor.getModel().setModeBV();
		return true;
	}
}
