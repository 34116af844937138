/*
 * Switches the editor's row model to mode BU and reports success.
 */
package unnamed;

public class ModeBUAction extends LadderEditorAction
{
	@Override
	public boolean execute()
	{
        editor.getModel().setModeBU();
		return true;
	}
}
