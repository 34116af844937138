/*
 * Switches the editor's row model to mode BX and reports success.
 */
package unnamed;

public class ModeBXAction extends LadderEditorAction
{
	@Override
	public boolean execute()
	{
        editor.getModel().setModeBX();
        return true;
	}
}
